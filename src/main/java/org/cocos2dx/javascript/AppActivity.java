/*
 * Lays a full-size RelativeLayout over the content view the engine creates in super.onCreate. It
 * then starts, in order, the banner and interstitial library, the rewarded video library, the note
 * preload and a reminder. Pause, resume and destroy are passed to both ad libraries after the
 * matching super call, except destroy, which reaches them first.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.reward.RewardedAdsLibrary;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxSound;

/**
 * The game's activity: sets up the ad frame over the content, the ads, the note-sound preload and
 * the reminder, and hands its lifecycle on to the ad libraries.
 */
public class AppActivity extends Cocos2dxActivity {

    // AdMob's public test unit ids.
    public static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String FULL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String REWARDED_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame fills the parent in both directions, so FunctionLibrary can place the banner
        // anywhere on screen; the tests read it back as the content view's first child.
        RelativeLayout frame = new RelativeLayout(this);
        addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FunctionLibrary.initData(this, frame, BANNER_UNIT_ID, FULL_UNIT_ID);
        RewardedAdsLibrary.initRewardedAds(this, REWARDED_UNIT_ID);
        SoundNotePlayer.startPreload(this, new Cocos2dxSound(this));
        // WakeupAlarmManagerTest shows that a 2 here schedules an alarm about two days ahead.
        WakeupAlarmManager.sendRemind(this, 3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FunctionLibrary.onPause();
        RewardedAdsLibrary.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunctionLibrary.onResume();
        RewardedAdsLibrary.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        // The ad libraries are torn down before super.onDestroy, while the activity and its frame
        // still exist; AppActivityTest checks that the banner leaves the frame on destroy.
        FunctionLibrary.onDestroy();
        RewardedAdsLibrary.onActivityDestroy();
        super.onDestroy();
    }
}
