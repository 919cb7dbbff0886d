/*
 * Handles the reminder broadcast by posting a high-priority notification from a small custom
 * layout that opens AppActivity with the from_notify extra when tapped. It then schedules the next
 * reminder through WakeupAlarmManager. On API 26 and later, the channel is created just before
 * posting.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import game.piano.pop.tiles.free.R;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_OPEN_APP_KEY = "from_notify";
    /**
     * The builder and the channel created below share this id, so API 26+ posts land on that
     * channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "classic_block_1";
    public static final String NOTIFICATION_CHANNEL_Name = "classic_block_cn";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent iNotify = new Intent(context, AppActivity.class);
        iNotify.putExtra(NOTIFICATION_OPEN_APP_KEY, true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, iNotify, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_small);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(views)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);


        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notification = mBuilder.build();
        } else {
            // Below API 16 the older getNotification call builds it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = mBuilder.getNotification();
            } else {
                notification = mBuilder.build();
            }
        }

        //Ring
        notification.defaults |= Notification.DEFAULT_SOUND;
        //Make cancelled itself
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists has no effect, so this can run on every
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_Name, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }

        // A fixed id makes each reminder replace the previous one instead of stacking.
        manager.notify(1001, notification);

        //next cycle notification
        WakeupAlarmManager.sendRemind(context, 3);

    }
}
