/*
 * Wraps one Google Mobile Ads rewarded video instance behind IRewardedVideo. init gets the SDK
 * instance and attaches the listener, requestAds posts a load to the UI thread, and showReardedAd
 * shows a loaded ad there. Flags shared between the public calls and the SDK callbacks track
 * whether a load is pending, an ad is loaded, and the reward was earned. When the ad closes, the
 * listener hears whether the reward was earned, and a new load starts at once. init must run
 * before the other calls, since they use the stored activity and SDK instance.
 */
package org.cocos2dx.javascript.reward;

import android.os.Build;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobRewardedLibrary implements IRewardedVideo {
    public static String Tag = "reward_ads_admob";
    public static String Tag2 = "reward_ads_admob2";

    private Cocos2dxActivity mActivity;
    private RewardedListener mRewardListener = null;

    private RewardedVideoAd mAdmobVideoAd = null;
    /**
     * Set just before loadAd and cleared by the loaded or failed callback, so a second load call
     * made while a request is pending returns early.
     */
    boolean mIsRewardedVideoLoading = false;
    /**
     * True from onRewardedVideoAdLoaded until showReardedAd clears it; isRewardedAdLoaded reports
     * this flag, not the SDK's isLoaded.
     */
    boolean mIsRewardedVideoLoaded = false;
    boolean mIsRewardedVideoWatched = false;
    boolean mIsRewardedVideoWatching = false;

    private String mAdmobUnitId;
    boolean mIsSecondAdmob = false;

    private RewardedVideoAdListener mAdmobListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            mIsRewardedVideoLoaded = true;
            mIsRewardedVideoLoading = false;
            if (mRewardListener != null) {
                mRewardListener.onAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // Clears both flags so a later requestAds or loadAdmobRewardedAd can start a fresh
            // load.
            mIsRewardedVideoLoaded = false;
            mIsRewardedVideoLoading = false;
            switch (i) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    break;
            }
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Reports viewed only if onRewarded set the watched flag since the last show, otherwise
            // canceled.
            if (mIsRewardedVideoWatched) {
                if (mRewardListener != null) {
                    mRewardListener.onAdViewed();
                }
            } else {
                if (mRewardListener != null) {
                    mRewardListener.onAdCanceled();
                }
            }

            // Resets the reward state for the next show, then loads the next ad right away so one
            // can be ready again.
            mIsRewardedVideoWatched = false;
            mIsRewardedVideoWatching = false;
            loadAdmobRewardedAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Only sets the flag; the listener hears of it when onRewardedVideoAdClosed runs.
            mIsRewardedVideoWatched = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

    public void init(final Cocos2dxActivity activity, final String admobRewardedVideoId) {
        this.mActivity = activity;
        this.mAdmobUnitId = admobRewardedVideoId;

        try {
            // If getRewardedVideoAdInstance throws, mAdmobVideoAd stays null, and the load, show
            // and lifecycle methods skip their SDK calls.
            mAdmobVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
            mAdmobVideoAd.setRewardedVideoAdListener(mAdmobListener);
        }
        catch(Exception e){
        }
    }

    /**
     * Returns true only for three exact brand and device pairs, compared case-insensitively; on
     * those devices loadAdmobRewardedAd never requests an ad, so isRewardedAdLoaded stays false.
     */
    public boolean isExcludeDevice() {
        if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            if (Build.DEVICE.equalsIgnoreCase("HWDRA-MG"))
                return true;
        }
        else if (Build.BRAND.equalsIgnoreCase("Vivo")) {
            if (Build.DEVICE.equalsIgnoreCase("1724"))
                return true;
        }
        else if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            if (Build.DEVICE.equalsIgnoreCase("tiare"))
                return true;
        }
        else if (Build.BRAND.equalsIgnoreCase("Oppo")) {

        }
        else if (Build.BRAND.equalsIgnoreCase("Motorola")) {

        }


        return false;

    }

    @Override
    public boolean isRewardedAdLoaded() {
        return mIsRewardedVideoLoaded;
    }

    public void setIsSecondAdmob(boolean bIs) {
        mIsSecondAdmob = bIs;
    }

    public void loadAdmobRewardedAd() {
        if (mIsRewardedVideoLoading)
            return;

        // Skips the request when the SDK already holds a loaded ad or the device is excluded.
        if (mAdmobVideoAd != null && !mAdmobVideoAd.isLoaded() && !isExcludeDevice()) {
            try {
                mIsRewardedVideoLoading = true;
                mAdmobVideoAd.loadAd(mAdmobUnitId,
                        new AdRequest.Builder().build());
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onActivityDestroy() {
        if (mAdmobVideoAd != null)
            mAdmobVideoAd.destroy(mActivity);
    }

    @Override
    public void onActivityPause() {
        if (mAdmobVideoAd != null)
            mAdmobVideoAd.pause(mActivity);
    }

    @Override
    public void onActivityResume() {
        if (mAdmobVideoAd != null)
            mAdmobVideoAd.resume(mActivity);
    }

    @Override
    public void requestAds() {
        // Checks the flags on the caller's thread to avoid posting needless work;
        // loadAdmobRewardedAd repeats the loading check on the UI thread, where the SDK calls are
        // made.
        if (mIsRewardedVideoLoaded || mIsRewardedVideoLoading)
            return;

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                loadAdmobRewardedAd();
            }
        });

    }

    @Override
    public void setRewardedListener(final RewardedListener listener) {
        this.mRewardListener = listener;
    }

    @Override
    public void showReardedAd() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Re-checks the SDK's own state, since the loaded flag alone decides
                // isRewardedAdLoaded; nothing is shown if no ad is ready.
                if (mAdmobVideoAd == null || !mAdmobVideoAd.isLoaded()) {
                    return;
                }

                // Clearing the loaded flag before show makes isRewardedAdLoaded false during
                // playback, and the close callback then starts the next load.
                mIsRewardedVideoWatching = true;
                // reset load state.
                mIsRewardedVideoLoaded = false;

                // show rewarded
                try {
                    mAdmobVideoAd.show();
                } catch (Exception e) {
                }

            }
        });
    }
}
