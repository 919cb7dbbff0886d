/*
 * Declares what each rewarded video provider offers, plus the listener it calls when an ad loads,
 * is viewed, is canceled or is clicked.
 */
package org.cocos2dx.javascript.reward;

public interface IRewardedVideo {
    void setRewardedListener(final RewardedListener listener);
    boolean isRewardedAdLoaded();
    void onActivityDestroy();
    void onActivityPause();
    void onActivityResume();
    void requestAds();
    void showReardedAd();

    public interface RewardedListener {
        public void onAdLoaded();
        public void onAdViewed();
        public void onAdCanceled();
        public void onAdClicked();
    }
}
