/*
 * Receives push messages, turns a non-empty data payload into JSON and shows a small notification
 * built from its movie, description and link values. The link goes into an intent for
 * NotificationActivity, which is passed to MyNotificationManager. Parse errors and missing keys
 * are only logged, so in those cases nothing is shown.
 */
package com.zalrinix.user.Audio.pushnotification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG,  "Data Payload: " + remoteMessage.getData().toString());
            try {
                // The JSON is parsed from the text of the map's toString rather than from its
                // entries one by one.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                sendPushNotification(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }
    private void sendPushNotification(JSONObject json) {
        Log.e(TAG, "Notification JSON " + json.toString());
        try {
            // Expects a nested data object holding movie, description and link; if any key is
            // missing, a JSONException is thrown and no notification is shown.
            JSONObject data = json.getJSONObject("data");
            String movie= data.getString("movie");
            String description= data.getString("description");
            String link= data.getString("link");

            Log.e("notification data", "" + data);
            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());

            intent =new Intent(getApplicationContext(), NotificationActivity.class);
            intent.putExtra("link",link);

            // The movie value becomes the title and the description the text, and the intent
            // carries the link.
            mNotificationManager.showSmallNotification(movie, description, intent);
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
