/*
 * Schedules a reminder twice, checks that only one alarm exists, and fires it. It then checks that
 * the posted notification opens AppActivity with the open-app flag and that another alarm is
 * scheduled, and that stopRemind clears all alarms.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 6: the reminder cycle. */
@RunWith(RobolectricTestRunner.class)
public class WakeupAlarmManagerTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    // A change to or from summer time moves the same clock time by an hour.
    private static final long SLACK = 60L * 60 * 1000 + 60 * 1000;

    @Test
    public void alarmPostsTheReminderAndSetsTheNextOne() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

        // now is read before scheduling, so the code's own clock reading is slightly later; SLACK
        // covers that small gap as well.
        long now = System.currentTimeMillis();
        WakeupAlarmManager.sendRemind(context, 2);
        WakeupAlarmManager.sendRemind(context, 2);
        // The second call leaves one alarm, not two.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm wakes the device at a wall-clock time about 2 days after now, within SLACK.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 2 * DAY) < SLACK);

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // The reminder is posted under notification id 1001.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1001);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra(AlarmReceiver.NOTIFICATION_OPEN_APP_KEY, false));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The following alarm lands about 3 days after now, within SLACK.
        assertTrue(Math.abs(alarms.peekNextScheduledAlarm().getTriggerAtMs() - now - 3 * DAY) < SLACK);

        WakeupAlarmManager.stopRemind(context);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
