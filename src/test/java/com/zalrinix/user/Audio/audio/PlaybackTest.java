/*
 * Robolectric tests of playback from the launcher's song list, the full AudioActivity player, the
 * rules applied when a song ends, and SongService's notification and media-button receiver. A row
 * tap starts the service. Its MediaPlayer is reached through Host.songService, and every control
 * is judged by the ShadowMediaPlayer data source and state. Time is moved by idling the main
 * looper for whole seconds, which drives the progress labels, the seek bar and song completion.
 * The click, seek, tapNotification and pressKey helpers each idle the looper afterwards, so work
 * posted by the control has run before the next assertion.
 */
package com.zalrinix.user.Audio.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrinix.user.Audio.Host;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.MediaConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3, J9, J10, J11: playing from a list with the player bar, the full player, the playback rules
 * and the notification with the media keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * List order as the tests use it: row 0 is LOVELY, next is RAIN, and row 2 is THUNDER.
     */
    static final String LOVELY = "/sdcard/Music/Pop/Lovely Day.mp3";
    static final String RAIN = "/sdcard/Music/Pop/Rain.mp3";
    static final String THUNDER = "/sdcard/Music/Rock/Thunder.mp3";

    /**
     * Both fields are set anew in setUp. songs is the ListView of pager page 0 of the launcher.
     */
    MainActivity launcher;
    ListView songs;

    @Before
    public void setUp() {
        Host.reset();
        Host.addSongs();
        // Storage access is granted before the launcher is created so the song list can be filled
        // on start.
        Host.grantStorage();
        launcher = Robolectric.setupActivity(MainActivity.class);
        songs = Host.showPage(launcher, 0);
    }

    @Test
    public void playsFromTheListWithThePlayerBar() {
        play(0);
        assertPlaying(LOVELY);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.frame).getVisibility());
        assertEquals("Lovely Day.mp3", text(launcher, R.id.lblsong));
        assertEquals(R.drawable.bgfrm, shadowOf(((ImageView) launcher.findViewById(R.id.songimg)).getDrawable()).getCreatedFromResId());

        // After five seconds the labels read 00:05 and 03:00. The seek bar counts seconds, so its
        // max is 180 (three minutes) and its progress is 5.
        idle(5);
        assertEquals("00:05", text(launcher, R.id.lblstart));
        assertEquals("03:00", text(launcher, R.id.lblstop));
        SeekBar bar = (SeekBar) launcher.findViewById(R.id.seekBar);
        assertEquals(180, bar.getMax());
        assertEquals(5, bar.getProgress());
        // The bar works in seconds and the player in milliseconds, so seeking to 60 puts the
        // player at 60000.
        seek(bar, 60);
        assertEquals(60000, player().getCurrentPosition());

        // The same playimg button toggles between paused and started.
        click(launcher, R.id.playimg);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        click(launcher, R.id.playimg);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        // next from row 0 plays Rain, and back returns to Lovely Day, with the player bar label
        // following.
        click(launcher, R.id.nextimg);
        assertPlaying(RAIN);
        assertEquals("Rain.mp3", text(launcher, R.id.lblsong));
        click(launcher, R.id.backimg);
        assertPlaying(LOVELY);

        // Stopping ends the service, which leaves Host.songService null, and hides the player bar
        // frame.
        click(launcher, R.id.stopimg);
        Host.runServices();
        assertNull(Host.songService);
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void theFullPlayerControlsPlayback() {
        play(0);
        // Tapping the cover starts AudioActivity. Building it from the recorded intent gives it
        // the extras the launcher sent.
        launcher.findViewById(R.id.songimg).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        idle(0);
        assertEquals("Lovely Day.mp3", text(player, R.id.songname));
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
        assertEquals(180, bar.getMax());

        // Each click flips the static flag and shows a toast, and a second click turns it off
        // again, so the test ends with shuffle and repeat off.
        click(player, R.id.shuffleimg);
        assertEquals("Shuffle On", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaConstants.SHUFFLE);
        click(player, R.id.shuffleimg);
        assertEquals("Shuffle Off", ShadowToast.getTextOfLatestToast());
        click(player, R.id.repeatimg);
        assertEquals("Repeat On", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaConstants.REPEATE);
        click(player, R.id.repeatimg);
        assertEquals("Repeat Off", ShadowToast.getTextOfLatestToast());

        // the button shows at once what changeButton shows once the service has answered
        player.findViewById(R.id.playimg).performClick();
        // Checked before idling, this shows the icon changes on the click itself, before the
        // service has paused the player.
        assertEquals(R.drawable.play, drawable(player, R.id.playimg));
        idle(0);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        assertEquals(R.drawable.play, drawable(player, R.id.playimg));
        player.findViewById(R.id.playimg).performClick();
        assertEquals(R.drawable.pause, drawable(player, R.id.playimg));
        idle(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        click(player, R.id.nextimg);
        assertPlaying(RAIN);
        assertEquals("Rain.mp3", text(player, R.id.songname));
        click(player, R.id.backimg);
        assertPlaying(LOVELY);
        seek(bar, 30);
        assertEquals(30000, player().getCurrentPosition());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        ((SeekBar) player.findViewById(R.id.seekBarsound)).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The first sound click mutes the stream to 0 and shows the mute icon. The second sets it
        // to 8, not back to the 3 set above.
        click(player, R.id.soundimg);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute, drawable(player, R.id.soundimg));
        click(player, R.id.soundimg);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each volume key moves the music stream by one step, so 8 goes to 9 and back to 8.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aSongThatEndsMovesOnAsTheRulesSay() {
        play(0);
        // One second past Lovely Day's 180-second end, completion moves on to the next row, Rain.
        idle(181);
        assertPlaying(RAIN);
        assertEquals("Rain.mp3", text(launcher, R.id.lblsong));

        // With REPEATE set, idling past Rain's end starts Rain again, so the position is back near
        // the start.
        MediaConstants.REPEATE = true;
        idle(201);
        assertPlaying(RAIN);
        assertTrue(player().getCurrentPosition() < 5000);

        MediaConstants.REPEATE = false;
        // Thunder is the last row, so when it ends playback wraps to row 0, Lovely Day.
        play(2);
        assertPlaying(THUNDER);
        idle(241);
        assertPlaying(LOVELY);
    }

    @Test
    public void theNotificationAndMediaKeysControlPlayback() {
        play(0);
        NotificationManager manager = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under SongService.NOTIFICATION_ID, with the playing file's name as its
        // title.
        Notification notification = shadowOf(manager).getNotification(SongService.NOTIFICATION_ID);
        assertEquals("Lovely Day.mp3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        tapNotification(R.id.notificationPause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        tapNotification(R.id.notificationPlay);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        tapNotification(R.id.notificationNext);
        assertPlaying(RAIN);
        tapNotification(R.id.notificationPrevious);
        assertPlaying(LOVELY);
        // Both the icon and the text of the notification start AudioActivity, recorded on the
        // application context.
        tapNotification(R.id.notificationIcon);
        assertEquals(AudioActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        tapNotification(R.id.notificationText);
        assertEquals(AudioActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        // Play/pause and the headset hook both toggle between paused and started. Next and
        // previous step through the list as the buttons do.
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        pressKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying(RAIN);
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlaying(LOVELY);

        // An AudioActivity left open is finished by the delete action. The service stops, the
        // player bar hides and every notification is cleared.
        AudioActivity open = Robolectric.buildActivity(AudioActivity.class).setup().get();
        tapNotification(R.id.notificationDelete);
        Host.runServices();
        assertTrue(open.isFinishing());
        assertNull(Host.songService);
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.frame).getVisibility());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private void play(int row) {
        // performItemClick takes a null view, the row as position and id 0. runServices lets the
        // started service handle its start.
        songs.performItemClick(null, row, 0);
        Host.runServices();
    }

    private static MediaPlayer player() {
        // Host.songService holds a reference whose get returns the running service, whose mp field
        // is the player under test.
        return Host.songService.get().mp;
    }

    private static void assertPlaying(String path) {
        // Both the source and the STARTED state must match, because a paused player would still
        // report the right source.
        assertEquals(DataSource.toDataSource(path), shadowOf(player()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs every message that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(0);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int drawable(android.app.Activity screen, int id) {
        // Gives the drawable resource id the image was created from, for comparing with R.drawable
        // ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The user drags the seek bar to the given second. */
    private static void seek(SeekBar bar, int seconds) {
        // The listener is called with fromUser true, as a drag would report. setProgress alone
        // would report a change not made by the user.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, seconds, true);
        idle(0);
    }

    /** Taps a control of the notification that the service shows now. */
    private static void tapNotification(int id) {
        // The notification is read again on each tap because the service may post a new one after
        // every change.
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(SongService.NOTIFICATION_ID);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout. Clicking the
        // inflated view fires the pending intent set on that control.
        notification.contentView.apply(Host.app(), new FrameLayout(Host.app())).findViewById(id).performClick();
        idle(0);
    }

    /** A headset or media key, as the system hands it to the receiver registered for them. */
    private static void pressKey(int keyCode) {
        // Only a key-down event is sent.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Host.app().sendBroadcast(intent);
        idle(0);
    }
}
