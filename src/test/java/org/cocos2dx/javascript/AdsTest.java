/*
 * Drives the ads the way the game script does, through the static calls of FunctionLibrary and
 * RewardedAdsLibrary, inside an AppActivity built by Robolectric. Ad loads and closes are answered
 * by tasks posted to the main looper, so each step is followed by idle before its result is
 * checked. The banner is found as the single child of the activity's frame, and its position is
 * read back from its RelativeLayout rules. Script callbacks are checked through the log lines that
 * SoundNotePlayerTest.scripts collects.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.SoundNotePlayerTest.field;
import static org.cocos2dx.javascript.SoundNotePlayerTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.javascript.reward.RewardedAdsLibrary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 3 and 4: the banner, the interstitial and the rewarded video, as the script drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppActivity app;
    private RelativeLayout frame;

    @Before
    public void startApp() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The frame is the first child of the content view, as added by AppActivity.onCreate.
        frame = (RelativeLayout) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Runs every task waiting on the main looper, which is where ad answers arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also asserts that the frame holds exactly one view, so a reload that left a second AdView
     * behind fails here.
     */
    private AdView banner() {
        assertEquals(1, frame.getChildCount());
        return (AdView) frame.getChildAt(0);
    }

    /**
     * RelativeLayout keeps one rule slot per verb: a set rule holds RelativeLayout.TRUE and a
     * cleared one holds 0.
     */
    private int rule(int verb) {
        return ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules()[verb];
    }

    @Test
    public void bannerLoadsInTheFrameShowsHidesAndMoves() {
        FunctionLibrary.startLoadAds();
        idle();
        assertEquals(AppActivity.BANNER_UNIT_ID, banner().getAdUnitId());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.CENTER_HORIZONTAL));

        FunctionLibrary.hideBannerAD();
        assertEquals(View.GONE, banner().getVisibility());
        FunctionLibrary.showBannerAD();
        assertEquals(View.VISIBLE, banner().getVisibility());

        // Moving to the top clears the bottom rule. Alignment 2 sets the right edge in place of
        // centering, and alignment 0 then sets the left edge and clears the right one.
        FunctionLibrary.setBannerIsTop(true);
        FunctionLibrary.setHorizontalAlignment(2);
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, rule(RelativeLayout.CENTER_HORIZONTAL));
        FunctionLibrary.setHorizontalAlignment(0);
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_RIGHT));

        float density = app.getResources().getDisplayMetrics().density;
        // The height is 50 dp converted by the display density, e.g. 100 pixels at density 2; the
        // delta of 1 allows for truncation to an int.
        assertEquals(50 * density, FunctionLibrary.getBannerHeight(), 1);
    }

    @Test
    public void failedBannerFallsBackToTheSecondaryIdKeepingItsPosition() {
        // Empty ids make the primary load fail. The banner falls back to the secondary id set
        // after startLoadAds but before the failure is answered on idle, and it keeps the top
        // setting made in between.
        FunctionLibrary.initData(app, frame, "", "");
        FunctionLibrary.setAdmobSecondaryIds("secondary-banner", "");
        FunctionLibrary.startLoadAds();
        FunctionLibrary.setBannerIsTop(true);
        idle();
        assertEquals("secondary-banner", banner().getAdUnitId());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));

        // Without a secondary id when the primary fails, the failed view stays and no new one is made.
        frame.removeAllViews();
        FunctionLibrary.initData(app, frame, "", "");
        FunctionLibrary.setAdmobSecondaryIds("secondary-banner", "");
        FunctionLibrary.startLoadAds();
        // The secondary id is cleared before idle delivers the failure, so the fallback finds none
        // at that moment.
        FunctionLibrary.setAdmobSecondaryIds(null, "");
        idle();
        assertEquals("", banner().getAdUnitId());
    }

    @Test
    public void interstitialShowsTellsTheScriptOnCloseAndLoadsAgain() {
        // isFullAdFinished turns true only once the request is answered on idle with a loaded ad.
        FunctionLibrary.doRequestFullAd();
        assertFalse(FunctionLibrary.isFullAdFinished());
        idle();
        assertTrue(FunctionLibrary.isFullAdFinished());

        // Showing makes it unfinished at once; the close arrives on idle, posts window.fullADClose
        // to the script and leaves a ready ad again.
        FunctionLibrary.doShowFullAd();
        assertFalse(FunctionLibrary.isFullAdFinished());
        idle();
        assertTrue(scripts().contains("setTimeout(function(){window.fullADClose(); },200);"));
        assertTrue(FunctionLibrary.isFullAdFinished());
    }

    @Test
    public void interstitialFallsBackToTheSecondaryId() {
        // With an empty primary id and no secondary id, the request fails and nothing becomes
        // ready; once a secondary id is set, the next request succeeds.
        FunctionLibrary.initData(app, frame, "", "");
        FunctionLibrary.doRequestFullAd();
        idle();
        assertFalse(FunctionLibrary.isFullAdFinished());

        FunctionLibrary.setAdmobSecondaryIds("", "secondary-full");
        FunctionLibrary.doRequestFullAd();
        idle();
        assertTrue(FunctionLibrary.isFullAdFinished());
    }

    @Test
    public void rewardedVideoTellsTheScriptViewedOrCanceled() throws Exception {
        // The load is answered on idle; showing clears the loaded state at once, and the next idle
        // brings the reward as videoADViewed with no cancel.
        RewardedAdsLibrary.startLoadAds();
        idle();
        assertTrue(RewardedAdsLibrary.isRewardedAdLoaded());
        RewardedAdsLibrary.showReardedAd();
        assertFalse(RewardedAdsLibrary.isRewardedAdLoaded());
        idle();
        assertTrue(scripts().contains("setTimeout(function(){window.videoADViewed(); },200);"));
        assertFalse(scripts().contains("setTimeout(function(){window.videoADCanceled(); },200);"));

        // The service closes the video without a reward.
        Object library = field(RewardedAdsLibrary.class, null, "mAdmobRewardLibrary");
        ((RewardedVideoAdListener) field(library.getClass(), library, "mAdmobListener")).onRewardedVideoAdClosed();
        idle();
        assertTrue(scripts().contains("setTimeout(function(){window.videoADCanceled(); },200);"));

        // A second unit serves when the first has none.
        RewardedAdsLibrary.initRewardedAds(app, "");
        RewardedAdsLibrary.addSecondAdmobAds(AppActivity.REWARDED_UNIT_ID);
        RewardedAdsLibrary.requestAds();
        idle();
        assertTrue(RewardedAdsLibrary.isRewardedAdLoaded());
    }
}
