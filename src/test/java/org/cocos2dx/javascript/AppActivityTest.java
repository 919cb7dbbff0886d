/*
 * Starts the splash activity and waits for it to launch AppActivity, then builds AppActivity from
 * that intent. It checks that a reminder alarm was scheduled and that destroying the activity
 * removes the banner from the ad frame. What started is printed to standard output, and
 * Robolectric's log goes there too.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.view.StartUpActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 1, and the app's start: prints what started. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startUpOpensAppActivityWhichSetsTheGameGoing() throws Exception {
        // Sends Robolectric's captured log to standard output, next to the printed lines.
        ShadowLog.stream = System.out;
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // The splash's timer runs on a real thread.
        Intent next = null;
        // Polls up to 50 times at 100 ms, about 5 seconds, and idles the main looper each round so
        // that work the timer hands to the main thread can run.
        for (int wait = 0; wait < 50 && next == null; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(startUp).getNextStartedActivity();
        }
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startUp.isFinishing());
        System.out.println("started " + StartUpActivity.class.getName() + ", which opened " + next.getComponent().getClassName());

        // Building from next hands the splash's intent, with any extras, to AppActivity.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        AppActivity app = controller.get();
        ViewGroup content = app.findViewById(android.R.id.content);
        RelativeLayout frame = (RelativeLayout) content.getChildAt(0);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        // The banner lives in the frame until the activity's destroy reaches the ad library.
        FunctionLibrary.startLoadAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());
        System.out.println("started " + AppActivity.class.getName() + " with the banner " + frame.getChildAt(0));
        // Going through pause and stop before destroy follows the real lifecycle; the child count
        // drops to 0 once onDestroy reaches FunctionLibrary.
        controller.pause().stop().destroy();
        assertEquals(0, frame.getChildCount());
    }
}
