/*
 * Robolectric tests of MyFirebaseMessagingService. A RemoteMessage carries a JSON string under the
 * "data" key. A complete message is shown as a notification titled with "movie" and texted with
 * "description". Its content intent opens NotificationActivity, which starts an ACTION_VIEW for
 * "link" and finishes. Messages missing a field or the data show nothing.
 */
package com.zalrinix.user.Audio.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrinix.user.Audio.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: a push message becomes a notification that opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    NotificationManager notifications;
    MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // setupService creates the service so onMessageReceived can be called on it directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aMessageShowsANotificationThatOpensItsLink() {
        service.onMessageReceived(message("{\"movie\":\"Night Train\",\"description\":\"Now on air\",\"link\":\"https://example.org/night\"}"));
        // Exactly one notification is posted for the one complete message.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Night Train", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Now on air", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent of the content PendingIntent is the one a tap would send, so it is fed
        // to NotificationActivity.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), target.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, target).setup().get();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/night", view.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMessageMissingAFieldOrDataShowsNothing() {
        // A message without "link", and a message with no data at all, both post nothing.
        service.onMessageReceived(message("{\"movie\":\"Night Train\",\"description\":\"Now on air\"}"));
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, shadowOf(notifications).size());
    }

    private static RemoteMessage message(String data) {
        // The JSON is put under "data" in the bundle the RemoteMessage is built from.
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        return new RemoteMessage(bundle);
    }
}
