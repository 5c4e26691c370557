/*
 * Plays the songs of the shared queue in one MediaPlayer and links to the screens only through
 * static handlers in MediaConstants. onCreate makes the player and installs four handlers that
 * play the current song, play or pause, seek, and report the length. Start commands and
 * song-change messages both reach playSong, which loads SONGS_LIST[SONG_NUMBER], publishes its
 * length, rebuilds the foreground notification, tells the screens to update and restarts a
 * once-a-second progress loop. onCreate must run before the handlers or playSong are used, since
 * it creates mp; onDestroy undoes the registration and clears the handlers.
 */
package com.zalrinix.user.Audio.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.Controls;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.MediaData;

/**
 * Plays MediaConstants.SONGS_LIST[SONG_NUMBER]. It owns the handlers that the screens and Controls
 * send to (play/pause, song change, seek, length request) and answers on the screens' handlers
 * with the length, the progress and UI changes. While it runs it shows a notification whose
 * controls NotificationBroadcast handles.
 */
public class SongService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * The same id is passed to every startForeground call, so each showNotification replaces the
     * notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 1111;
    /**
     * Prefix of the notification buttons' broadcast actions; action appends the button name to it.
     */
    private static final String ACTION = "com.example.user.mp3player.";
    /**
     * Milliseconds between two progress reports.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    /**
     * Created once in onCreate, reused for every song through reset, and released in onDestroy.
     */
    MediaPlayer mp;
    AudioManager audioManager;
    /**
     * Kept so that onDestroy can unregister the same component it registered.
     */
    ComponentName mediaButtons;
    /**
     * Built as the service is constructed, so it posts to that thread's looper, the main one for a
     * service.
     */
    final Handler progressHandler = new Handler();
    /**
     * Each run reposts itself, so one post starts a loop that lasts until removeCallbacks. For
     * example, 65400 ms into a 200000 ms song it sends {65400, 200000, 65}.
     */
    final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            // position and length in milliseconds, then the position in seconds for the seek bars
            int position = mp.getCurrentPosition();
            send(MediaConstants.PROGRESSBAR_HANDLER, new Integer[]{position, mp.getDuration(), position / 1000});
            progressHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Binding is not offered: clients reach the service through startService and the
     * MediaConstants handlers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Media button presses are routed to the NotificationBroadcast component whose class name
        // it returns.
        mediaButtons = new ComponentName(getPackageName(), new NotificationBroadcast().ComponentName());
        audioManager.registerMediaButtonEventReceiver(mediaButtons);

        // The message carries no song; the sender sets SONG_NUMBER first and this handler reads it
        // through playSong.
        MediaConstants.SONG_CHANGE_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playSong();
            }
        };
        // Only the string "Play" starts playback; any other obj, null included, pauses. The
        // notification is then rebuilt so its play and pause buttons swap.
        MediaConstants.PLAY_PAUSE_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if ("Play".equals(msg.obj)) {
                    MediaConstants.SONG_PAUSED = false;
                    mp.start();
                } else {
                    MediaConstants.SONG_PAUSED = true;
                    mp.pause();
                }
                showNotification();
                send(MediaConstants.CHANGEUI_HANDLER, null);
            }
        };
        // The target comes from MediaConstants.SEEKTIME, not from the message, so it must be set
        // before sending; 90 seeks to 90000 ms.
        MediaConstants.SEEK_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // SEEKTIME is in seconds, the scale of the seek bars
                mp.seekTo(MediaConstants.SEEKTIME * 1000);
            }
        };
        // Lets a screen ask for the current song's length, for instance when it opens while a song
        // is already playing.
        MediaConstants.MAXVALUE1_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                send(MediaConstants.MAXVALUE_HANDLER, mp.getDuration());
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command, repeated startService calls included, replays the current song from
        // its beginning. START_NOT_STICKY means that if the system kills the service, it is not
        // recreated until it is started again.
        playSong();
        return START_NOT_STICKY;
    }

    /**
     * Plays the song now at SONG_NUMBER from its start.
     */
    void playSong() {
        // Read before the try, so an index outside SONGS_LIST throws from here uncaught.
        MediaData song = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER);
        try {
            // reset returns the player to idle whatever state the previous song left it in, which
            // setDataSource requires.
            mp.reset();
            mp.setDataSource(song.getPath());
            // prepare blocks until the file is ready, so getDuration below is already valid.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Log.e("SongService", "Cannot play " + song.getPath(), e);
            // On failure nothing is sent, and the pause flag, the notification and the progress
            // loop keep their previous state.
            return;
        }
        MediaConstants.SONG_PAUSED = false;
        send(MediaConstants.MAXVALUE_HANDLER, mp.getDuration());
        showNotification();
        send(MediaConstants.CHANGEUI_HANDLER, null);
        // Removing any pending run first keeps a single progress loop when the song changes.
        progressHandler.removeCallbacks(progressUpdate);
        progressHandler.post(progressUpdate);
    }

    /**
     * A song that ends moves on as Controls decides (repeat, shuffle, wrap to the first).
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Controls picks the next index and starts it.
        Controls.nextControl(this);
    }

    /**
     * The screens set their handlers when they resume; until then there is nobody to tell.
     */
    static void send(Handler handler, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, obj));
        }
    }

    /**
     * Rebuilds the whole custom view from SONG_PAUSED: only play shows while paused and only pause
     * while playing. It is ongoing, and startForeground keeps the service in the foreground while
     * the notification is shown.
     */
    void showNotification() {
        String title = MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER).getTitle();
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification);
        view.setTextViewText(R.id.notificationText, title);
        view.setViewVisibility(R.id.notificationPlay, MediaConstants.SONG_PAUSED ? View.VISIBLE : View.GONE);
        view.setViewVisibility(R.id.notificationPause, MediaConstants.SONG_PAUSED ? View.GONE : View.VISIBLE);
        view.setOnClickPendingIntent(R.id.notificationPlay, action("play"));
        view.setOnClickPendingIntent(R.id.notificationPause, action("pause"));
        view.setOnClickPendingIntent(R.id.notificationNext, action("next"));
        view.setOnClickPendingIntent(R.id.notificationPrevious, action("previous"));
        view.setOnClickPendingIntent(R.id.notificationDelete, action("delete"));
        view.setOnClickPendingIntent(R.id.notificationIcon, action("icon"));
        view.setOnClickPendingIntent(R.id.notificationText, action("text"));
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContent(view)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * All buttons share request code 0; their actions differ, so each gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT updates an existing one in place.
     */
    private PendingIntent action(String name) {
        Intent intent = new Intent(ACTION + name).setClass(this, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // The loop is stopped before release, because its next run would query the released
        // player.
        progressHandler.removeCallbacks(progressUpdate);
        mp.release();
        audioManager.unregisterMediaButtonEventReceiver(mediaButtons);
        stopForeground(true);
        // Controls and the screens find no service to talk to any more
        MediaConstants.SONG_CHANGE_HANDLER = null;
        MediaConstants.PLAY_PAUSE_HANDLER = null;
        MediaConstants.SEEK_HANDLER = null;
        MediaConstants.MAXVALUE1_HANDLER = null;
        super.onDestroy();
    }
}
