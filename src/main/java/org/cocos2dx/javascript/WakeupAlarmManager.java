/*
 * Schedules and cancels a single wake-up reminder alarm that delivers a broadcast to
 * AlarmReceiver. Both methods build the same PendingIntent (request code 0, no flags), so they
 * refer to the same alarm, and sendRemind cancels it before setting a new one. Exceptions from
 * scheduling or cancelling are swallowed.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class WakeupAlarmManager {
    public static void sendRemind(Context context, int days) {

        stopRemind(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: days = 3 at 20:15 sets the alarm three days later at 20:15 device time, and
        // days = 0 sets it for the current moment.
        calendar.add(Calendar.DAY_OF_YEAR, days);

        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From KitKat on, setExact is used because plain set may be deferred by the
                // system; older versions fall back to set.
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }


        } catch (Exception e) {
        }
    }

    public static void stopRemind(Context context) {
        try{
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }catch (Exception e){

        }


    }
}
