// Stand-in for AdMob's rewarded video ad under the short names the project calls (an ad service
// is not rebuilt here): loads are answered on the main looper, loaded for a non-empty unit id and
// error 1 (invalid request) for a null or empty one; showing a loaded ad gives the reward, then
// the close.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class c {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private d mListener;
    private boolean mIsLoaded = false;

    public void a(d listener) {
        mListener = listener;
    }

    public boolean a() {
        return mIsLoaded;
    }

    public void a(final String unitId, AdRequest request) {
        mHandler.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                mListener.a(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                mIsLoaded = true;
                mListener.a();
            }
        });
    }

    public void b() {
        if (!mIsLoaded) {
            return;
        }
        mIsLoaded = false;
        mHandler.post(() -> {
            mListener.a(new b());
            mListener.d();
        });
    }

    public void a(Context context) {
    }

    public void b(Context context) {
    }

    public void c(Context context) {
    }
}
