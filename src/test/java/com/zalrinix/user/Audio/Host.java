package com.zalrinix.user.Audio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinix.user.Audio.audio.SongService;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.UtilData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import medialibrary.MediaLibraryProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, which the device and the system do for the app:
 * the media library (its stand-in, with each file's length and tags), the storage permission,
 * and the song service, which Robolectric records as started or stopped but does not run.
 */
public final class Host {
    public static ServiceController<SongService> songService;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts with an empty media library, no running service and the app's shared state new. */
    public static void reset() {
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        songService = null;
        setServiceRunning(false);
        MediaConstants.SONGS_LIST = new ArrayList<>();
        MediaConstants.SONG_NUMBER = 0;
        MediaConstants.SONG_PAUSED = true;
        MediaConstants.SHUFFLE = false;
        MediaConstants.REPEATE = false;
        MediaConstants.SONG_CHANGE_HANDLER = null;
        MediaConstants.PLAY_PAUSE_HANDLER = null;
        MediaConstants.SEEK_HANDLER = null;
        MediaConstants.MAXVALUE1_HANDLER = null;
        UtilData.playlistSong.clear();
        UtilData.playlistSong1.clear();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A song file of the device: its row in the media library, its tags and its length. */
    public static void addSong(String path, String artist, String album, long albumId, int lengthMs,
                               boolean ringtone, boolean notification) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        row.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone ? 1 : 0);
        row.put(MediaStore.Audio.Media.IS_NOTIFICATION, notification ? 1 : 0);
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
    }

    /**
     * The device songs of most tests: two in folder Pop (album First, artist Ann), one in Rock
     * (album Second, artist Bob), a ringtone and a notification sound.
     */
    public static void addSongs() {
        addSong("/sdcard/Music/Pop/Lovely Day.mp3", "Ann", "First", 1, 180000, false, false);
        addSong("/sdcard/Music/Pop/Rain.mp3", "Ann", "First", 1, 200000, false, false);
        addSong("/sdcard/Music/Rock/Thunder.mp3", "Bob", "Second", 2, 240000, false, false);
        addSong("/sdcard/Ringtones/ring.mp3", "Tone", "Tones", 3, 3000, true, false);
        addSong("/sdcard/Notifications/ding.mp3", "Tone", "Tones", 3, 1000, false, true);
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Shows a page of the launcher (0 Songs, 1 Folders, 2 Albums, 3 Artists) and returns its list.
     * The page is shown as a swipe ends: Robolectric does not run the scroll animation to its end.
     */
    public static ListView showPage(AppCompatActivity launcher, int page) {
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.pager);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = launcher.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (ListView) fragment.getView().findViewById(page == 0 ? R.id.listView : R.id.list);
    }

    /** The text of a view of a list's row. */
    public static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The item of a row's context menu, as the list hands it to the screen. */
    public static MenuItem contextItem(int id, final int row) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, row, 0);
            }
        };
    }

    /** A video file of the device, in the folder (bucket) it lies in. */
    public static void addVideo(String path, String bucket, int lengthMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Video.Media.DURATION, lengthMs);
        row.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Does what the system does with the services that the app started and stopped since the
     * last call, then runs what the main looper has due.
     */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (songService == null) {
                songService = Robolectric.buildService(SongService.class, intent).create();
                setServiceRunning(true);
            }
            songService.withIntent(intent).startCommand(0, 1);
        }
        while (shadowOf(app()).getNextStoppedService() != null) {
            if (songService != null) {
                songService.destroy();
                songService = null;
                setServiceRunning(false);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), SongService.class);
        ActivityManager manager = (ActivityManager) app().getSystemService(Application.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(running ? Collections.singletonList(info)
                : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }
}
