/*
 * Tests the calls the script makes on FunctionLibrary besides the ads, inside an AppActivity built
 * by Robolectric. These are the installed-apps list, store and web links, moving and sharing a
 * screenshot, and small queries, a toast and analytics logging. Fake packages are installed into
 * the shadow package manager. Started activities are read back in order from the shadow activity,
 * one per call, so every call that starts something must be followed by a read.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 11: what the script asks of FunctionLibrary beside the ads. */
@RunWith(RobolectricTestRunner.class)
public class FunctionLibraryTest {
    /**
     * A store link is this prefix plus a package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private AppActivity app;

    @Before
    public void startApp() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Registers a package with the given label, version and flags; a null versionName and
     * FLAG_SYSTEM are the cases the app list must drop.
     */
    private void install(String packageName, String label, String versionName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Each call takes the next started activity, so the reads must follow the order of the starts.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installedAppsListsUserAppsWithAVersion() {
        install("com.a.b", "My Game", "2.1", 0);
        install("com.sys.app", "System", "1.0", ApplicationInfo.FLAG_SYSTEM);
        install("com.no.version", "Bare", null, 0);
        // Entries are comma-separated as package;label with the label's spaces removed, e.g. "My
        // Game" becomes "com.a.b;MyGame".
        Set<String> apps = new HashSet<>(Arrays.asList(FunctionLibrary.GetInstallApps().split(",")));
        assertTrue(apps.contains("com.a.b;MyGame"));
        assertFalse(apps.stream().anyMatch(app -> app.startsWith("com.sys.app") || app.startsWith("com.no.version")));
    }

    @Test
    public void storeAndWebLinksStartViewIntentsOrLaunchAnInstalledApp() {
        FunctionLibrary.doRate();
        assertEquals(Uri.parse(STORE + app.getPackageName()), started().getData());
        // The package is not installed, so the call opens its store page.
        FunctionLibrary.doOpenStoreUrl("com.not.installed");
        assertEquals(Uri.parse(STORE + "com.not.installed"), started().getData());
        FunctionLibrary.doListDeveloperApps("Some Dev");
        // The developer name goes into the market query as given, space included.
        assertEquals(Uri.parse("market://search?q=pub:Some Dev"), started().getData());
        FunctionLibrary.openWebUrl("https://example.com/page");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/page"), web.getData());
        FunctionLibrary.showPolicy();
        assertEquals(Intent.ACTION_VIEW, started().getAction());

        // Once com.a.b has an activity with a launcher filter, doOpenStoreUrl starts that activity
        // instead of the store page.
        install("com.a.b", "My Game", "2.1", 0);
        ComponentName main = new ComponentName("com.a.b", "com.a.b.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        FunctionLibrary.doOpenStoreUrl("com.a.b");
        assertEquals(main, started().getComponent());
    }

    @Test
    public void screenshotIsMovedIntoTheScreenshotsFolderAndShared() throws Exception {
        // Screenshots need mounted external storage; the end of this test unmounts it to see the
        // path become empty and the copy fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File source = new File(app.getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[]{1, 2, 3});
        }
        // copyToPhoto moves the file: the source is gone afterwards and the media scanner is given
        // the new path.
        assertTrue(FunctionLibrary.copyToPhoto(source.getPath(), "shot.png"));
        File moved = new File(FunctionLibrary.getScreenshotsPath(), "shot.png");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots/shot.png"), moved);
        assertTrue(moved.exists());
        assertFalse(source.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved.getPath()));
        // The copy leaves no file open on the new picture.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().equals(moved.getCanonicalPath()));
        }

        FunctionLibrary.doShareImage("shot.png", "look", "subject");
        // The started intent carries the share intent in its EXTRA_INTENT extra, as a chooser
        // does.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is found by name in the screenshots folder and shared as a file URI.
        assertEquals(Uri.fromFile(moved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("look", share.getStringExtra(Intent.EXTRA_TEXT));
        FunctionLibrary.doShareText();
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("I'm playing"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", FunctionLibrary.getScreenshotsPath());
        assertFalse(FunctionLibrary.copyToPhoto(moved.getPath(), "again.png"));
    }

    @Test
    public void smallQueriesToastAndAnalytics() {
        // In this setup the version name reads 1.0 and the screen is portrait, and GetOnlineParam
        // gives "0" for the key any.
        assertEquals("1.0", FunctionLibrary.getCurVersionName());
        assertTrue(FunctionLibrary.isScreenOriatationPortrait());
        assertEquals("0", FunctionLibrary.GetOnlineParam("any"));
        // The toast appears only after the main looper runs, so idle comes before the check.
        FunctionLibrary.alert("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The event is checked through the log lines written under FirebaseAnalytics.TAG.
        FunctionLibrary.fireBaseLog("level_up");
        assertTrue(ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).stream().anyMatch(item -> item.msg.contains("level_up")));
    }
}
