/*
 * Static entry point that drives up to two AdmobRewardedLibrary instances, a primary and an
 * optional second. Each init flag guards calls to its instance, so load, show and lifecycle calls
 * reach only instances that were created. Both instances share one listener, which moves viewed
 * and canceled events onto the GL thread and calls window.videoADViewed or window.videoADCanceled
 * in the script engine after a 200 ms timeout. initRewardedAds must run first, since it stores the
 * activity that addSecondAdmobAds and the listener use.
 */
package org.cocos2dx.javascript.reward;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardedAdsLibrary {
    private static Cocos2dxActivity mActivity;

    private static boolean mIsUnityAdsInitialized = false;
    private static boolean mIsAdmobInitialized = false;
    private static boolean mIsSecondAdmobInitialized = false;
    private static boolean mIsVungleInitialized = false;

    private static AdmobRewardedLibrary mAdmobRewardLibrary = null;
    private static AdmobRewardedLibrary mSecondAdmobLibrary = null;

    /**
     * Shared by both instances, so the script side cannot tell which one produced an event; the
     * loaded and clicked callbacks post empty tasks.
     */
    private static IRewardedVideo.RewardedListener myListener = new IRewardedVideo.RewardedListener() {
        public void onAdLoaded() {
            mActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                }
            });
        }

        public void onAdCanceled() {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The script call is queued with a 200 ms setTimeout rather than run directly
                    // from this task.
                    Cocos2dxJavascriptJavaBridge.evalString("setTimeout(function(){window.videoADCanceled(); },200);");
                }
            });
        }

        public void onAdViewed() {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("setTimeout(function(){window.videoADViewed(); },200);");
                }
            });
        }

        public void onAdClicked() {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    public static void initRewardedAds(final Cocos2dxActivity activity, final String admobId) {
        RewardedAdsLibrary.mActivity = activity;

        // init admob
        mIsAdmobInitialized = true;
        mAdmobRewardLibrary = new AdmobRewardedLibrary();
        mAdmobRewardLibrary.init(activity, admobId);
        mAdmobRewardLibrary.setRewardedListener(myListener);
    }

    /**
     * Uses the activity stored by initRewardedAds, so calling this before it passes a null
     * activity to init.
     */
    public static void addSecondAdmobAds(final String id) {
        mIsSecondAdmobInitialized = true;
        mSecondAdmobLibrary = new AdmobRewardedLibrary();
        mSecondAdmobLibrary.init(mActivity, id);
        mSecondAdmobLibrary.setRewardedListener(myListener);
    }

    public static void addUnityAds(final String gameId, final String zoneID) {
        mIsUnityAdsInitialized = true;
    }

    public static void addVungleAds(final String appId, final String placementId) {
        mIsVungleInitialized = true;
    }

    /**
     * Each instance's requestAds returns early if that instance is already loaded or loading, so
     * repeated calls here do not start a second load.
     */
    public static void startLoadAds() {
        if (mIsAdmobInitialized) {
            mAdmobRewardLibrary.requestAds();
        }

        if (mIsSecondAdmobInitialized) {
            mSecondAdmobLibrary.requestAds();
        }
    }

    public static boolean isRewardedAdLoaded() {
        // True if either instance has a loaded ad; each init flag is checked first so an instance
        // that was never created is not touched.
        return (mIsAdmobInitialized && mAdmobRewardLibrary.isRewardedAdLoaded()) ||
            (mIsSecondAdmobInitialized && mSecondAdmobLibrary.isRewardedAdLoaded());
    }

    public static void showReardedAd() {
        // Prefers the primary instance; the second is shown only when the primary has no loaded
        // ad, and nothing happens when neither has one.
        if (mIsAdmobInitialized && mAdmobRewardLibrary.isRewardedAdLoaded())
            mAdmobRewardLibrary.showReardedAd();
        else if (mIsSecondAdmobInitialized && mSecondAdmobLibrary.isRewardedAdLoaded())
            mSecondAdmobLibrary.showReardedAd();
        else
            return;
    }

    public static void onActivityDestroy() {
        if (mIsAdmobInitialized)
            mAdmobRewardLibrary.onActivityDestroy();

        if (mIsSecondAdmobInitialized)
            mSecondAdmobLibrary.onActivityDestroy();

    }

    public static void onActivityPause() {
        if (mIsAdmobInitialized)
            mAdmobRewardLibrary.onActivityPause();

        if (mIsSecondAdmobInitialized)
            mSecondAdmobLibrary.onActivityPause();
    }

    public static void onActivityResume() {
        if (mIsAdmobInitialized)
            mAdmobRewardLibrary.onActivityResume();

        if (mIsSecondAdmobInitialized)
            mSecondAdmobLibrary.onActivityResume();
    }

    public static void requestAds() {
        if (mIsAdmobInitialized)
            mAdmobRewardLibrary.requestAds();   // admob 视频

        if (mIsSecondAdmobInitialized)
            mSecondAdmobLibrary.requestAds();   // admob 视频
    }

}
