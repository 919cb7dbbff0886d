/*
 * Loads and shows AdMob banner and interstitial ads over a Cocos2dx activity, placing the banner
 * view inside a given RelativeLayout. startLoadAds must run first: the banner setters and
 * onDestroy return early until it has, and view changes are posted to the UI thread. One
 * AdmobListener per ad type turns load results into the flags read by isBannerLoaded,
 * isFullAdLoaded and doShowFullAd, and on failure retries or switches from the primary unit id to
 * the secondary one. Interstitials cycle through doRequestFullAd, load, doShowFullAd and close;
 * closing notifies the JavaScript side and requests the next ad.
 */
package org.cocos2dx.javascript;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdmobLibrary {

    public static String tag = "AdmobLibrary";
    private Cocos2dxActivity mContext;

    private RelativeLayout m_frameTarget = null;


    /**
     * Set by the first startLoadAds that passes the check listener, even if no banner is then
     * requested; it blocks repeat starts and unlocks the banner setters.
     */
    private boolean isBannerStartLoaded = false;

    /**
     * doRequestFullAd stops once m_FullTotalFailTimes reaches this; that count grows only when the
     * secondary unit fails its last try and only a successful load resets it, so with 1 one such
     * round ends interstitial requests.
     */
    public static int MAX_FULL_TOTAL_FAIL_TIMES = 1;
    private int m_FullTotalFailTimes = 0;


    private AdView m_adView = null;

    private String m_googldBannerId = null;
    private String mSecondaryBannerId = null;

    /**
     * Once set by a banner failure it stays true, so every later recreated view uses the secondary
     * id.
     */
    private boolean m_isSecondaryBannerUsed = false;

    private boolean m_isBannerAtTop = false;
    /**
     * After the first banner load, later banner failures are ignored and later loads don't
     * relayout.
     */
    private boolean m_isBannerLoaded = false;
    /**
     * Remembered so a newly created banner view gets the visibility of the one it replaces.
     */
    private boolean m_bannerVisible = true;
    private int m_HorizontalPos = 1;

    /**
     * Created with each new banner view and mutated in place by updateLayout.
     */
    private RelativeLayout.LayoutParams m_layoutInfo;

    /**
     * With 0 the same-view retry never happens: a first banner failure goes straight to the
     * secondary id if one is set.
     */
    public static int MAX_LOAD_BANNER_TRY_TIMES = 0;
    private int m_BannerLoadTimes = 0;


    private BannerCheckListener mBannerCheckListener = null;


    /**
     * Replaced by the adaptive size whenever a view is created, so the width and height getters
     * report the size actually requested.
     */
    private AdSize m_BannerAdSize = AdSize.BANNER;

    private InterstitialAd m_FirstFullAdUnit = null;
    private InterstitialAd m_SecondaryFullAdUnit = null;

    private String m_googleFullAdId = null;
    private String mSecondaryFullId = null;
    private boolean m_isSecondaryFullUsed = false;

    /**
     * Static, so shared across instances; it blocks a second request while one is in flight and is
     * cleared on a load or when a failure leaves no fallback.
     */
    private static boolean m_isFullAdRequesting = false;

    /**
     * True between a successful interstitial load and the next show attempt.
     */
    private boolean m_isFullAdFinished = false;
    public static int MAX_LOAD_FULL_TRY_TIMES = 0;
    private int m_FullLoadTimes = 0;

    private AdmobListener mFullListener = new AdmobListener(AdType.Full);
    private AdmobListener mBannerListener = new AdmobListener(AdType.Banner);


    private FullCheckListener mFullCheckListener = null;


    /**
     * A null or empty id disables the fallback for that ad type, since every fallback check tests
     * for both.
     */
    public void setSecondaryUnitIds(String bannerId, String fullId) {
        mSecondaryBannerId = bannerId;
        mSecondaryFullId = fullId;
    }

    public AdmobLibrary(Cocos2dxActivity context, RelativeLayout targetParent, String bannerId, String fullId) {
        mContext = context;
        m_frameTarget = targetParent;
        m_googldBannerId = bannerId;
        m_googleFullAdId = fullId;

        // These metrics are only printed; the banner size is measured again in getBannerAdSize.
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        System.out.println("width-display :" + outMetrics.widthPixels);
        System.out.println("heigth-display :" + outMetrics.heightPixels);
    }


    public void startLoadAds() {
        if (mBannerCheckListener != null && !mBannerCheckListener.check()) { //如果顶层封了关闭就不显示广告框
            return;
        }
        if (isBannerStartLoaded) {
            return;
        }
        isBannerStartLoaded = true;

        // An empty primary id with a secondary one set fails to load and so falls back to it.
        boolean hasBannerId = (m_googldBannerId != null && !m_googldBannerId.isEmpty())
                || (mSecondaryBannerId != null && !mSecondaryBannerId.isEmpty());
        // On API 19 no banner is requested, though the start flag is already set.
        if (hasBannerId && !isExcludeBannerAdsDevice()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestBanner(true);
                }
            });
        }
    }

    public void setHorizontalAlignment(int align) {
        if (!isBannerStartLoaded) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0, 1, 2 and 3 map to left, center, right and the full horizontal mask; other
                // values keep the previous position but still reapply the layout.
                switch (align) {
                    case 1: {
                        m_HorizontalPos = Gravity.CENTER;
                    }
                    break;
                    case 0: {
                        m_HorizontalPos = Gravity.LEFT;
                        updateLayout(m_layoutInfo);
                    }
                    break;
                    case 2:
                        m_HorizontalPos = Gravity.RIGHT;
                        break;
                    case 3:
                        m_HorizontalPos = Gravity.HORIZONTAL_GRAVITY_MASK;
                        break;
                }
                // updateLayout does nothing until a view exists, so an earlier choice is only
                // stored and applied by the first successful load.
                updateLayout(m_layoutInfo);
            }
        });
    }

    public boolean isBannerLoaded() {
        return m_isBannerLoaded;
    }

    public boolean isFullAdLoaded() {
        return m_isFullAdFinished;
    }

    public void setBannerIsTop(boolean istop) {
        if (!isBannerStartLoaded) {
            return;
        }
        // Stored before the view check, so a position chosen before the banner exists is applied
        // when it first loads.
        m_isBannerAtTop = istop;
        if (m_adView == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLayout(m_layoutInfo);
            }
        });
    }


    public void setBannerVisible(boolean visible) {
        if (!isBannerStartLoaded) {
            return;
        }
        // This return comes before the flag is stored, so visibility chosen before a view exists
        // is dropped.
        if (m_adView == null) {
            return;
        }
        m_bannerVisible = visible;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because a view swap or onDestroy can clear m_adView before this
                // runs.
                if (m_adView != null) {
                    m_adView.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    public void setBannerCheckListener(BannerCheckListener listener) {
        mBannerCheckListener = listener;
    }


    private void updateLayout(RelativeLayout.LayoutParams layoutInfo) {
        if (m_adView != null) {
            // Passing 0 removes a rule, so each call sets the wanted rules and clears those left
            // from an earlier position.
            layoutInfo.addRule(RelativeLayout.ALIGN_PARENT_TOP, m_isBannerAtTop ? RelativeLayout.TRUE : 0);
            layoutInfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, m_isBannerAtTop ? 0 : RelativeLayout.TRUE);
            // Gravity.LEFT and RIGHT share the CENTER_HORIZONTAL bit, and the mask holds both.
            int hor = m_HorizontalPos & Gravity.HORIZONTAL_GRAVITY_MASK;
            // For the mask, hor is 7: 7 & 3 == 3 and 7 & 5 == 5 set both left and right, and 7 !=
            // 1 clears centering; for CENTER, 17 & 7 gives 1, which sets only centering.
            layoutInfo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, (hor & Gravity.LEFT) == Gravity.LEFT ? RelativeLayout.TRUE : 0);
            layoutInfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, (hor & Gravity.RIGHT) == Gravity.RIGHT ? RelativeLayout.TRUE : 0);
            layoutInfo.addRule(RelativeLayout.CENTER_HORIZONTAL, hor == Gravity.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
            m_adView.setLayoutParams(layoutInfo);
        }
    }


    public float getBannerWidth() {
        // Returns 0 until a view exists; otherwise pixels of the size last chosen in
        // getBannerAdSize.
        if (mContext != null && m_adView != null) {
            return m_BannerAdSize.getWidthInPixels(mContext);
        }
        return 0;
    }

    public float getBannerHeight() {
        if (mContext != null && m_adView != null) {
            return m_BannerAdSize.getHeightInPixels(mContext);
        }
        return 0;
    }


    public void onPause() {
        if (m_adView != null) {
            m_adView.pause();
        }
    }

    public void onDestroy() {
        if (!isBannerStartLoaded) {
            return;
        }
        if (m_adView != null) {
            // The listener is detached first so the destroyed view can't call back into this
            // object.
            m_adView.setAdListener(null);
            m_frameTarget.removeView(m_adView);
            m_adView.destroy();
            m_adView = null;
        }
    }

    public void onResume() {
        if (m_adView != null) {
            m_adView.resume();
        }
    }

    /* full */

    public void setFullCheckListener(FullCheckListener listener) {
        mFullCheckListener = listener;
    }

    private static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void doRequestFullAd() {
        if (mFullCheckListener != null && !mFullCheckListener.check()) {
            return;
        }
        // Gates in order: check listener, total failure limit, an ad loaded but not shown, a
        // request in flight, excluded devices.
        if (m_FullTotalFailTimes >= MAX_FULL_TOTAL_FAIL_TIMES) {
            return;
        }
        if (m_isFullAdFinished) {
            return;
        }
        if (m_isFullAdRequesting) {
            return;
        }
        if (isExcludeFullAdsDevice()) {
            return;
        }
        // Each new round starts again from the primary unit.
        m_isSecondaryFullUsed = false;
        m_isFullAdRequesting = true;
        impRequestFullAd();
    }


    private void impRequestFullAd() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!m_isSecondaryFullUsed) {
                        if (m_FirstFullAdUnit == null) {
                            m_FirstFullAdUnit = new InterstitialAd(mContext);
                            m_FirstFullAdUnit.setAdUnitId(m_googleFullAdId);
                        }
                        // The listener is set again on every load because a failed load detaches
                        // it from that unit.
                        m_FirstFullAdUnit.setAdListener(mFullListener);
                        m_FirstFullAdUnit.loadAd(getAdRequest());
                    } else {
                        if (m_SecondaryFullAdUnit == null) {
                            m_SecondaryFullAdUnit = new InterstitialAd(mContext);
                            m_SecondaryFullAdUnit.setAdUnitId(mSecondaryFullId);
                        }
                        m_SecondaryFullAdUnit.setAdListener(mFullListener);
                        m_SecondaryFullAdUnit.loadAd(getAdRequest());
                    }

                } catch (Exception e) {

                }
            }
        });

    }


    public void doShowFullAd() {
        if (mFullCheckListener != null && !mFullCheckListener.check()) {
            return;
        }
        if (!m_isFullAdFinished) {
            return;
        }
        this.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_isFullAdFinished) {
                    //first
                    if (!m_isSecondaryFullUsed && m_FirstFullAdUnit != null && m_FirstFullAdUnit.isLoaded()) {
                        // Only the unit matching m_isSecondaryFullUsed is shown, and only if the
                        // SDK still reports it loaded.
                        m_FirstFullAdUnit.show();
                    } else if (m_isSecondaryFullUsed && m_SecondaryFullAdUnit != null && m_SecondaryFullAdUnit.isLoaded()) {
                        m_SecondaryFullAdUnit.show();
                    }
                }
                // Cleared whether or not an ad was shown, so the next doRequestFullAd starts from
                // the primary unit.
                m_isFullAdFinished = false;
                m_isSecondaryFullUsed = false;

            }
        });

        return;
    }


    /**
     * check returns false to suppress interstitial requests and shows; a null listener allows
     * them.
     */
    interface FullCheckListener {
        boolean check();
    }

    interface BannerCheckListener {
        boolean check();
    }

    enum AdType {
        Banner,
        Full
    }

    class AdmobListener extends AdListener {
        AdType adType = AdType.Banner;

        AdmobListener(AdType type) {
            adType = type;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            switch (adType) {
                case Banner: {
                    // Only the first successful banner load lays the banner out; later refreshes do
                    // nothing here.
                    if (!m_isBannerLoaded) {
                        m_isBannerLoaded = true;
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_frameTarget.requestLayout();
                                updateLayout(m_layoutInfo);
                            }
                        });

                    }
                    break;
                }
                case Full: {
                    // Success resets the failure count and ends the in-flight request, enabling
                    // doShowFullAd.
                    m_FullTotalFailTimes = 0;
                    m_isFullAdRequesting = false;
                    m_isFullAdFinished = true;
                }
                break;

            }

        }

        @Override
        public void onAdFailedToLoad(int i) {
            if (adType == AdType.Banner && m_isBannerLoaded) {
                return;
            } else if (adType == AdType.Full) {
                m_isFullAdFinished = false;

                InterstitialAd currentUnit = null;
                // The round ends when there is no secondary id or the secondary already failed;
                // otherwise m_isFullAdRequesting stays true while the fallback continues it.
                if (mSecondaryFullId == null || mSecondaryFullId.isEmpty()) {
                    m_isFullAdRequesting = false;
                    currentUnit = m_FirstFullAdUnit;
                } else {
                    if (m_isSecondaryFullUsed) {
                        m_isFullAdRequesting = false;
                        currentUnit = m_SecondaryFullAdUnit;
                    } else {
                        currentUnit = m_FirstFullAdUnit;
                    }
                }
                currentUnit.setAdListener(null);
            }
            String description = "??????";
            // Known AdRequest error codes get a readable label for the log; other codes keep the
            // default text.
            switch (i) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    description = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    description = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    description = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    description = "No fill";
                    break;
            }
            switch (adType) {
                case Full: {
                    Log.e(tag, "full onAdFailedToLoad->reason:" + description);
                    // With both limits at 0: the primary fails, 0 < 0 is false and the count isn't
                    // raised, so a set secondary id switches units and reloads; when the secondary
                    // fails, m_FullTotalFailTimes becomes 1 and no load follows.
                    if (m_FullLoadTimes < MAX_LOAD_FULL_TRY_TIMES) {
                        m_FullLoadTimes++;
                        impRequestFullAd();
                    } else {
                        if (m_isSecondaryFullUsed) {
                            m_FullTotalFailTimes++;
                        }
                        //if sencondary id is not empty,switch to secondary id request ad
                        if (!m_isSecondaryFullUsed && mSecondaryFullId != null && !mSecondaryFullId.isEmpty()) {
                            m_isSecondaryFullUsed = true;
                            m_FullLoadTimes = 0;
                            impRequestFullAd();
                        }
                    }
                }
                break;
                case Banner: {
                    Log.e(tag, "banner onAdFailedToLoad->reason:" + description);
                    // Retries reuse the current view; switching ids needs a new view because the
                    // unit id is only set when a view is created.
                    if (m_BannerLoadTimes < MAX_LOAD_BANNER_TRY_TIMES) {
                        m_BannerLoadTimes++;
                        requestBanner(false);
                    } else if (!m_isSecondaryBannerUsed && mSecondaryBannerId != null && !mSecondaryBannerId.isEmpty()) {
                        //switch to secondary id with a new banner view
                        m_isSecondaryBannerUsed = true;
                        m_BannerLoadTimes = 0;
                        requestBanner(true);
                    }
                }
                break;
            }

        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Only interstitial closes are handled: the game is told, then the next interstitial
            // is requested through the usual gates.
            if (adType == AdType.Full) {
                // The script call is posted to the game's GL thread; the script calls
                // window.fullADClose after 200 ms.
                mContext.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                       Cocos2dxJavascriptJavaBridge.evalString("setTimeout(function(){window.fullADClose(); },200);");
                    }
                });
                //repreload
                doRequestFullAd();

            }

        }
    }

    private static boolean isExcludeBannerAdsDevice() {
        boolean result = false;
        // Only API level 19 is excluded; every other level is allowed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            result = true;
        }
        return result;
    }

    private static boolean isExcludeFullAdsDevice() {
        boolean result = false;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            result = true;
        }
        return result;
    }

    private void requestBanner(boolean recreateView) {

        final String targetId = m_isSecondaryBannerUsed ? mSecondaryBannerId : m_googldBannerId;
        try {

            // true detaches, removes and destroys the old view before building a new one; false
            // reuses the existing view for a retry.
            if (recreateView) {
                if (m_adView != null) {
                    m_adView.setAdListener(null);
                    m_frameTarget.removeView(m_adView);
                    m_adView.destroy();
                    m_adView = null;
                }
                m_adView = new AdView(mContext);
                m_adView.setAdUnitId(targetId);
                m_adView.setAdSize(getBannerAdSize());
                m_layoutInfo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Starts bottom-aligned; updateLayout later replaces this with the chosen edge and
                // alignment.
                m_layoutInfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                m_adView.setAdListener(mBannerListener);
                m_frameTarget.addView(m_adView);
                // The start flag is already true here, so this applies the remembered visibility
                // to the new view.
                setBannerVisible(m_bannerVisible);
            }
            m_adView.loadAd(getAdRequest());
        } catch (Throwable t) {

        }
    }

    private AdSize getBannerAdSize() {
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        // Width in dp: a 1080-pixel screen at density 2.625 gives 411.4, cast down to 411.
        float density = outMetrics.density;
        // Determine the screen width (less decorations) to use for the ad width.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        m_BannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
        return m_BannerAdSize;
    }
}
