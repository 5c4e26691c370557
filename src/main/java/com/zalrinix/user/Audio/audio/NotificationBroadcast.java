/*
 * Turns media-button presses and the custom actions sent by the playback notification into calls
 * on Controls, starting the player screen, or stopping SongService. The play/pause case reads the
 * shared MediaConstants.SONG_PAUSED flag to choose between resuming and pausing.
 */
package com.zalrinix.user.Audio.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zalrinix.user.Audio.control.Controls;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.MediaData;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only key-down events act. A button press also delivers a key-up, which would
            // otherwise trigger the action a second time.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (event.getKeyCode()) {
                // A headset hook press is treated like play/pause and toggles according to the
                // shared paused flag.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if(MediaConstants.SONG_PAUSED){
                        Controls.playControl(ctx);
                    }
                    else{
                        Controls.pauseControl(ctx);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(ctx);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(ctx);
                    break;
            }
        }
        else if (intent.getAction().equals("com.example.user.mp3player.play")) {
            Controls.playControl(ctx);
        } else if (intent.getAction().equals("com.example.user.mp3player.pause")) {
            Controls.pauseControl(ctx);
        } else if (intent.getAction().equals("com.example.user.mp3player.next")) {
            Controls.nextControl(ctx);
        }
        else if(intent.getAction().equals("com.example.user.mp3player.delete")){

            // The player screen is finished only while it is between onStart and onStop, since the
            // static reference may point at a stopped activity.
            if (AudioActivity.activityActive) {
                AudioActivity.audioActivity.finish();
            }
            // The shared MediaData.frame view is hidden before SongService is stopped.
            MediaData.frame.setVisibility(View.INVISIBLE);
            Intent i=new Intent(ctx,SongService.class);
            ctx.stopService(i);
        }
        else if(intent.getAction().equals("com.example.user.mp3player.icon")){
            Intent playerIntent = new Intent(ctx, AudioActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context. The
            // close-system-dialogs broadcast then collapses the notification shade so the player
            // is visible.
            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(playerIntent);
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ctx.sendBroadcast(it);
        }
        else if(intent.getAction().equals("com.example.user.mp3player.text")){
            Intent playerIntent = new Intent(ctx, AudioActivity.class);
            playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(playerIntent);
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ctx.sendBroadcast(it);
        }
        else if(intent.getAction().equals("com.example.user.mp3player.previous")){
            Controls.previousControl(ctx);
        }

    }

    /**
     * Returns the receiver's fully qualified class name.
     */
    public String ComponentName() {
        return getClass().getName();
    }
}
