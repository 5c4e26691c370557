/*
 * Opens the "link" extra of its intent in whatever app handles that URL, then finishes at once, so
 * it shows no screen of its own.
 */
package com.zalrinix.user.Audio.pushnotification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Target of a push message's notification: opens the message's link.
 */
public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        finish();
    }
}
