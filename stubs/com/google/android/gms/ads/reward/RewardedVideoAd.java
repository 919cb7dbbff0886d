// Stand-in for AdMob's rewarded video ad (an ad service is not rebuilt here): loads are answered
// on the main looper, loaded for a non-empty unit id and error 1 (invalid request) for a null or
// empty one; showing a loaded ad gives the reward, then the close.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mIsLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void loadAd(final String unitId, AdRequest request) {
        mHandler.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                mIsLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        if (!mIsLoaded) {
            return;
        }
        mIsLoaded = false;
        mHandler.post(() -> {
            mListener.onRewarded(new RewardItem());
            mListener.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
