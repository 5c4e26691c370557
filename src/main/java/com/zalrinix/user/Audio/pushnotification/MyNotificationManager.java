/*
 * Posts a message notification under one fixed id, so a new message replaces the one still
 * showing. Tapping it starts the caller's intent and dismisses it.
 */
package com.zalrinix.user.Audio.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zalrinix.user.Audio.R;

/**
 * Posts the push messages' notifications.
 */
public class MyNotificationManager {
    /**
     * Serves both as the PendingIntent request code and as the notification id.
     */
    public static final int ID_SMALL_NOTIFICATION = 235;

    private final Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * A notification with the given title and text that opens intent when tapped and then goes
     * away.
     */
    public void showSmallNotification(String title, String message, Intent intent) {
        // Starting an activity from a context that is not an activity needs a new task. The flag
        // is added to the caller's own intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same request code with FLAG_UPDATE_CURRENT: a later message's intent extras replace the
        // earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_SMALL_NOTIFICATION, builder.build());
    }
}
