// Stand-in for AdMob's banner view (an ad service is not rebuilt here): an empty view whose loads
// are answered as AdRequest says.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdSize size = mAdSize != null ? mAdSize : AdSize.BANNER;
        setMeasuredDimension(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()));
    }

    /**
     * This stub ignores the request and answers by unit id alone, unlike AdMob, which fetches an
     * ad over the network.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(mAdUnitId, () -> mAdListener, () -> {
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mAdListener = null;
    }
}
