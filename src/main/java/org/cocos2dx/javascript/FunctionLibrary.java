/*
 * Static bridge that the game script calls for platform services. initData stores the activity and
 * ad container, and most other methods read them, so initData must run before any method that uses
 * the activity without a null check. Ad calls go to one AdmobLibrary instance and do nothing until
 * it exists. Toasts, browser and store intents, text sharing and analytics events are posted to
 * the activity's UI thread. It also lists user-installed apps, moves images into the external
 * DCIM/Screenshots folder for the media scanner, and opens share choosers for text or images.
 */
package org.cocos2dx.javascript;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FunctionLibrary {

    /**
     * Activity stored by initData and used as the context for package queries, intents, toasts and
     * the UI thread. Most methods use it without a check, so calling them before initData throws
     * NullPointerException.
     */
    private static Cocos2dxActivity m_targetView            ;
    /**
     * Ad container from initData; doShareImage also uses its context to find the external cache
     * folder.
     */
    private static RelativeLayout   m_frameTarget   = null  ;
    private static String           m_umengId               ;

    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Built in initData. Every method that uses it checks it for null first, so ad calls made
     * before initData have no effect.
     */
    private static AdmobLibrary mAdmobLib = null;

    /**
     * Set only by setAdmobNativeAds and never set back to false within this class.
     */
    private static boolean mIsBannerNativeAds = false;
    private static boolean mIsFullNativeAds = false;

    /**
     * Builds a comma-separated list of "package;label" pairs for installed non-system packages
     * that have a version name. Spaces are removed from each label, so "My App" becomes "MyApp"
     * and two apps give "com.a;MyApp,com.b;Notes". If no package qualifies, the result is the
     * empty string.
     */
    public static String GetInstallApps() {
        String strForGood = "";

        List<PackageInfo> packages = m_targetView.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo item = packages.get(i);

            if (null == item.versionName || !filterApp(item.applicationInfo)) {
                continue;
            } else {
                String appName = item.applicationInfo.loadLabel(m_targetView.getPackageManager()).toString();
                appName = appName.replaceAll(" ", "");
                String packageNameNode = item.packageName + ";" + appName;

                // The first entry goes in without a separator; every later entry is preceded by a
                // comma.
                if (0 == strForGood.length()) {
                    strForGood = packageNameNode;
                } else {
                    strForGood += ",";
                    strForGood += packageNameNode;
                }
            }
        }
        return strForGood;
    }

    public static String GetOnlineParam(String key) {
        // The key is ignored; the answer is always "0".
        return "0";
    }

    /**
     * Stores the activity and container, builds the ad library with the primary banner and
     * full-screen unit IDs, and fetches the analytics instance that fireBaseLog needs. Calling it
     * again replaces the previous ad library.
     */
    public static void initData(Cocos2dxActivity target, RelativeLayout frameTarget,
                                String bannerUnitId, String fullUnitId) {
        m_targetView = target;
        m_frameTarget = frameTarget;

        mAdmobLib = new AdmobLibrary(target, frameTarget, bannerUnitId, fullUnitId);

        // Both check listeners answer true to every check, so nothing on this side blocks banner
        // or full-screen ads.
        mAdmobLib.setBannerCheckListener(new AdmobLibrary.BannerCheckListener() {
            @Override
            public boolean check() {
                return true;
            }
        });

        mAdmobLib.setFullCheckListener(new AdmobLibrary.FullCheckListener() {
            @Override
            public boolean check() {
                return true;
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_targetView);
    }

    // true for apps that are not system apps
    public static boolean filterApp(ApplicationInfo info) {
        // Tests only the FLAG_SYSTEM bit of the flag mask; for example, flags 0x81 contain bit 0x1
        // and return false.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public static void alert(final String message){
        // Before initData there is no activity, so the message is dropped rather than throwing.
        if(m_targetView!=null) {
            m_targetView.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(m_targetView, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showPolicy(){
        // Opens the fixed policy page with a VIEW intent on the UI thread. There is no catch here,
        // so an ActivityNotFoundException is raised inside the runnable.
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://tinyurl.com/y5ska4q7"));
                m_targetView.startActivity(intent);
            }
        });
    }

    public static void startLoadAds(){
        if(mAdmobLib!=null){
            mAdmobLib.startLoadAds();
        }
    }

    /**
     * onPause, onResume and onDestroy only pass the call on to the ad library, and do nothing
     * before initData.
     */
    public static void onDestroy() {
        if(mAdmobLib!=null){
            mAdmobLib.onDestroy();
        }
    }

    public static void onPause() {
        if(mAdmobLib!=null){
            mAdmobLib.onPause();
        }
    }

    public static void onResume() {
        if(mAdmobLib!=null){
            mAdmobLib.onResume();
        }
    }

    public static void setAdmobNativeAds(String bannerId, String fullId) {
        // This method only turns the flags on. A null or empty ID leaves its flag as it was, and
        // the IDs themselves are not kept.
        if(bannerId != null && !bannerId.isEmpty()) {
            mIsBannerNativeAds = true;
        }

        if(fullId != null && !fullId.isEmpty()) {
            mIsFullNativeAds = true;
        }
    }

    public static void setAdmobSecondaryIds(String bannerId, String fullId){
        // Passes backup unit IDs to the ad library; a call made before initData is lost.
        if(mAdmobLib != null) {
            mAdmobLib.setSecondaryUnitIds(bannerId, fullId);
        }
    }

    public static void showBannerAD() {
        if(mAdmobLib!=null){
            mAdmobLib.setBannerVisible(true);
        }
    }

    public static void hideBannerAD() {
        if(mAdmobLib!=null){
            mAdmobLib.setBannerVisible(false);
        }
    }


    public static void setBannerVisible(boolean visible) {
        // Has the same effect as showBannerAD or hideBannerAD, chosen by the flag.
        if(mAdmobLib != null) {
            mAdmobLib.setBannerVisible(visible);
        }
    }

    // set banner on the top
    public static void setBannerIsTop(boolean isTop) {
        if(mAdmobLib != null) {
            mAdmobLib.setBannerIsTop(isTop);
        }
    }

    // set banner horizontal alignment
    public static void setHorizontalAlignment(int alignment) {
        if(mAdmobLib != null) {
            mAdmobLib.setHorizontalAlignment(alignment);
        }
    }


    public static float getBannerHeight() {
        // Reports 0 while the ad library does not exist yet.
        if(mAdmobLib != null) {
            return mAdmobLib.getBannerHeight();
        } else {
            return 0;
        }
    }


    public static String getCurVersionName()
    {
        // Reads the versionName of this app's own package. Any exception, including the
        // NullPointerException thrown before initData, gives "1.0".
        try
        {
            String packageNmae = m_targetView.getPackageName();
            PackageInfo info = m_targetView.getPackageManager().getPackageInfo(packageNmae, 0);
            return info.versionName;
        }
        catch (Exception e)
        {
            return "1.0";
        }
    }

    public static void openWebUrl(final String url) {
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from parsing the URL or starting the VIEW intent is caught and
                // dropped, so a URL that no app can open fails silently.
                try
                {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  //调用系统自带的游览器
                    m_targetView.startActivity(intent);

                }
                catch(Exception e)
                {

                }
            }
        });
    }

    public static void fireBaseLog(final String eventName) {
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The event is logged with an empty parameter bundle. mFirebaseAnalytics comes
                // from initData, so this runnable depends on initData having run.
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent(eventName, bundle);
            }
        });
    }

    public static void doSendEmail() {
    }

    public static boolean isScreenOriatationPortrait() {
        // Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined orientations both
        // return false.
        return m_targetView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Opens this app's own store page. The https store URL is used while
     * isGooglePlayServicesAvailable holds; otherwise the market: scheme is used. On
     * ActivityNotFoundException the https URL is tried again, and any other failure, including one
     * from that retry, is dropped by the outer catch.
     */
    public static void doRate() {

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String packageName = m_targetView.getPackageName();

                try {
                    try {
                        if (isGooglePlayServicesAvailable()) {
                            Intent goInsideGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + packageName));

                            m_targetView.startActivity(goInsideGooglePlay);
                        } else {
                            Intent goOutsideGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=" + packageName));
                            m_targetView.startActivity(goOutsideGooglePlay);
                        }
                    } catch (ActivityNotFoundException error) {
                        //open the target activity if the current activity cant resolve it
                        m_targetView.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        });
    }

    private static boolean isGooglePlayServicesAvailable() {
        // Checks only that initData has stored an activity; it makes no query to the device.
        return (m_targetView != null);
    }

    /**
     * If the given package is installed, it is launched; otherwise its store page opens, using the
     * same URL choice and fallback as doRate. The installed check scans the package list and stops
     * at the first exact name match.
     */
    public static void doOpenStoreUrl(final String packageName) {
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean bhaveInstalled = false;

                PackageManager pm = m_targetView.getPackageManager();
                List<PackageInfo> pkgList = pm.getInstalledPackages(0);
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo pI = pkgList.get(i);
                    if (pI == null)
                        continue;

                    if (pI.packageName.equals(packageName)) {
                        bhaveInstalled = true;
                        break;
                    }
                }

                try {

                    if (bhaveInstalled == false) {
                        try {
                            if (isGooglePlayServicesAvailable()) {
                                m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("https://play.google.com/store/apps/details?id="
                                                + packageName)));
                            } else {
                                m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + packageName)));
                            }
                        } catch (ActivityNotFoundException error) {
                            //open the target activity if the current activity cant resolve it
                            m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id="
                                            + packageName)));
                        }
                    } else {
                        // For a package with no launcher entry, getLaunchIntentForPackage gives
                        // null, and the exception from starting it is dropped by the outer catch.
                        Intent LaunchIntent = m_targetView.getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        m_targetView.startActivity(LaunchIntent);
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        });
    }

    public static void doListDeveloperApps(String devName) {
        // Runs on the calling thread and opens a market: publisher search. If nothing can handle
        // it, the exception is dropped.
        try {
            String url = "market://search?q=pub:" + devName;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            m_targetView.startActivity(intent);
        } catch (Exception e) {
            //do nothing

        }
    }

    public static void doEventByName(String eventName) {
    }

    public static void doEventPageStart(String pageName) {
    }

    public static void doEventPageEnd(String pageName) {
    }

    public static void doEventVaule(String eventName, int value) {

    }

    public static void doRequestFullAd() {
        if (mAdmobLib != null) {
            mAdmobLib.doRequestFullAd();
        }
    }

    public static boolean isFullAdFinished() {
        // True only when the ad library exists and reports a full-screen ad as loaded; callers can
        // check it before doShowFullAd.
        if ((mAdmobLib != null) && (mAdmobLib.isFullAdLoaded())) {
            return true;
        } else {
            return false;
        }
    }

    public static void doShowFullAd() {
        if (mAdmobLib != null) {
            mAdmobLib.doShowFullAd();
        }
    }

    public static void showAppWall() {
    }


    public static void doShareText() {
        // Opens a share chooser for a fixed plain-text message that carries a store link. The same
        // string is used for both the body and the subject, and any failure is dropped.
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "I'm playing Piano Pop Tiles Game, Let's have a fun! http://play.google.com/store/apps/details?id=game.piano.pop.tiles.free");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I'm playing Piano Pop Tiles Game, Let's have a fun! http://play.google.com/store/apps/details?id=game.piano.pop.tiles.free");
                    shareIntent.setType("text/plain");
                    m_targetView.startActivity(Intent.createChooser(shareIntent, "Share"));
                } catch (Exception e) {

                }
            }
        });
    }

    public static void doShake() {
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Returns the external DCIM/Screenshots folder that copyToPhoto writes to, or "" when storage
     * is not mounted.
     */
    public static String getScreenshotsPath() {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Returns as soon as the mounted path is built. The path ends in a slash, for example
            // "/storage/emulated/0/DCIM/Screenshots/", so a file name can be appended directly.
            if (sdCardDir != null) {
                path = sdCardDir + "/DCIM/Screenshots/";
                return path;
            }

        }

        return path;
    }

    /**
     * Moves src into DCIM/Screenshots under the name dst: it copies the bytes, asks the media
     * scanner to index the copy, then deletes src. It returns false only when storage is not
     * mounted; a missing src or a swallowed I/O error still returns true.
     */
    public static boolean copyToPhoto(String src, String dst) {

        String targetPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (sdCardDir != null)
                targetPath = sdCardDir + "/DCIM/Screenshots/";
        }

        if (targetPath == null) {
            return false;
        }

        File file = new File(targetPath);

        if (!file.exists()) {
            // If the folder cannot be created, opening the output stream below throws, the catch
            // takes it, and the result is still true.
            file.mkdirs();

        }

        try {
            File sourceImg = new File(src);
            if (sourceImg.exists()) {
                try (FileInputStream inputStream = new FileInputStream(src);
                     FileOutputStream fileOutputStream = new FileOutputStream(targetPath + dst)) {
                    // The buffer is sized by available() and filled by a single read, and exactly
                    // the returned count is written. For an empty file the buffer has length 0,
                    // read returns 0 and nothing is written.
                    byte[] buffer = new byte[inputStream.available()];
                    int count = inputStream.read(buffer);
                    fileOutputStream.write(buffer, 0, count);
                }

                // Before KitKat, the new file is announced with a scan broadcast. From KitKat on,
                // MediaScannerConnection.scanFile is called with no MIME type and no callback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(targetPath + dst)));
                    m_targetView.sendBroadcast(scanIntent);
                } else {
                    MediaScannerConnection.scanFile(m_targetView, new String[]{targetPath + dst},
                            null, null);
                }

                // Deletion comes last, so an exception during the copy jumps to the catch and
                // leaves the source file in place.
                sourceImg.delete();
            }

        } catch (Exception e) {

        }
        return true;
    }



    /**
     * Shares an image file. A path containing '/' is first copied to share.png in the external
     * cache folder. Otherwise filePath is taken as a file name in DCIM/Screenshots, so "shot.png"
     * becomes the storage root plus "/DCIM/Screenshots/shot.png". The file URI is then sent in a
     * SEND chooser with the text and subject.
     */
    public static void doShareImage(String filePath, final String shareText, final String EmailSubject) {

        final String finalFilePath;
        if (filePath != null && filePath.contains("/")) {
            // This needs m_frameTarget from initData. If the copy fails, the error is dropped and
            // the share still points at share.png, which may hold an earlier image or not exist.
            File externalCacheDir = m_frameTarget.getContext().getExternalCacheDir();

            File finalFile = new File(externalCacheDir, "share.png");

            try {

                try (InputStream fis = new FileInputStream(filePath);
                     FileOutputStream fos = new FileOutputStream(finalFile)) {
                    byte[] buf = new byte[1024];
                    int i = 0;
                    // Copies in chunks of up to 1024 bytes until read returns -1, so the whole
                    // file is copied whatever its size.
                    while ((i = fis.read(buf, 0, 1024)) != -1) {
                        fos.write(buf, 0, i);
                    }
                    fos.flush();
                }
            } catch (Exception e) {
            }

            finalFilePath = finalFile.getPath();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (sdCardDir.isEmpty()) {
                return;
            }

            String fullPngDir = sdCardDir + "/DCIM/Screenshots/";
            // A null filePath also reaches this branch, and the literal text "null" is appended as
            // the file name.
            fullPngDir += filePath;
            finalFilePath = fullPngDir;
        } else {
            // With storage unmounted and a bare file name there is nothing to share, so the check
            // below returns.
            finalFilePath = null;
        }

        if (finalFilePath == null || finalFilePath.isEmpty())
            return;

        try {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(finalFilePath);
            Uri uri = Uri.fromFile(file);
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_SUBJECT, EmailSubject);
            intent.setType("image/*");
            m_targetView.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
        }

    }
}
