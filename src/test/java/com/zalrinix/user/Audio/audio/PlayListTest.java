/*
 * Robolectric tests of the PlayList screen, covering four things: the dialog shown for an empty
 * playlist, the merge of queued songs into saved ones, removing a row, and playing a saved row.
 * Songs queued in the parallel lists UtilData.playlistSong and playlistSong1 are moved into two
 * SharedPreferences files when the screen opens, and the queue is left empty. Each later screen
 * start reads those files back. Playback is checked through MediaConstants.SONGS_LIST, SONG_NUMBER
 * and Host.songService after Host.runServices.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinix.user.Audio.Host;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.UtilData;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: the saved playlist. By name, the empty playlist's cases run before any playlist with songs
 * has been shown.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayListTest {
    /**
     * Rows show the last segment of these paths, so RAIN appears as "Rain.mp3" and THUNDER as
     * "Thunder.mp3".
     */
    static final String RAIN = "/sdcard/Music/Pop/Rain.mp3";
    static final String THUNDER = "/sdcard/Music/Rock/Thunder.mp3";

    @Before
    public void setUp() {
        // The tests read static state such as UtilData's queue lists, so leftover entries from an
        // earlier test would change the row counts asserted below.
        Host.reset();
        Host.addSongs();
    }

    @Test
    public void anEmptyPlaylistSaysSoAndOkClosesIt() {
        // setupActivity takes the screen through create, start and resume, and by then the
        // empty-playlist dialog is already the latest one shown.
        PlayList screen = Robolectric.setupActivity(PlayList.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You Have No Song in PlayList",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that closes the screen. Idling the main looper lets the
        // work posted by the click run before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyPlaylistCanStillBeSearched() {
        PlayList screen = Robolectric.setupActivity(PlayList.class);
        // Cancelling the dialog leaves the screen open so its search field can be typed into. With
        // nothing to list, filtering must not give the ListView an adapter.
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) screen.findViewById(R.id.inputSearch)).setText("rain");
        assertNull(rows(screen).getAdapter());
    }

    @Test
    public void mergesQueuedSongsKeepsThemAndRemovesOne() {
        // Thunder is queued with album id 2. Opening the screen moves it into storage, so one row
        // shows and the queue is empty afterwards.
        queue(THUNDER, 2);
        assertEquals(1, rows(Robolectric.setupActivity(PlayList.class)).getAdapter().getCount());
        assertTrue(UtilData.playlistSong.isEmpty());

        // queued songs come before the saved ones
        queue(RAIN, 1);
        // The second start merges the newly queued Rain (album 1) ahead of the saved Thunder,
        // giving Rain at row 0 and Thunder at row 1.
        PlayList screen = Robolectric.setupActivity(PlayList.class);
        final ListView list = rows(screen);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rain.mp3", Host.text(list, 0, R.id.songNametxt));
        assertEquals("Thunder.mp3", Host.text(list, 1, R.id.songNametxt));
        // "myPlaylist" holds the paths under index keys "0", "1", … plus a "listSize" count.
        // "myPlaylist1" holds the album ids as longs under the same keys, so key "1" pairs THUNDER
        // with album 2.
        SharedPreferences paths = Host.app().getSharedPreferences("myPlaylist", Context.MODE_PRIVATE);
        SharedPreferences albums = Host.app().getSharedPreferences("myPlaylist1", Context.MODE_PRIVATE);
        assertEquals(2, paths.getInt("listSize", 0));
        assertEquals(THUNDER, paths.getString("1", ""));
        assertEquals(2L, albums.getLong("1", 0));

        // the long-pressed row of the filtered list is the one removed
        ((EditText) screen.findViewById(R.id.inputSearch)).setText("thunder");
        // Filtering runs asynchronously, so the test waits for the one-row result. Position 0 of
        // the context item then refers to Thunder in the filtered list, not Rain at position 0 of
        // the full list.
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        screen.onContextItemSelected(Host.contextItem(R.id.remove, 0));
        assertEquals("Song removed From Playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(screen).getAdapter().getCount());
        // Removing Thunder leaves one saved entry, and Rain now sits under key "0".
        assertEquals(1, paths.getInt("listSize", 0));
        assertEquals(RAIN, paths.getString("0", ""));

        // a later start shows the same saved song, which plays from there
        ListView again = rows(Robolectric.setupActivity(PlayList.class));
        assertEquals("Rain.mp3", Host.text(again, 0, R.id.songNametxt));
        // performItemClick takes a null view, the row as position and id 0. runServices then lets
        // the started song service run, and SONG_NUMBER indexes the song now playing in
        // SONGS_LIST.
        again.performItemClick(null, 0, 0);
        Host.runServices();
        assertEquals(RAIN, MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER).getPath());
        assertTrue(Host.songService != null);
    }

    /**
     * Appends the path and album id together, keeping the two queue lists aligned by index.
     */
    private static void queue(String path, long albumId) {
        UtilData.playlistSong.add(path);
        UtilData.playlistSong1.add(albumId);
    }

    /**
     * Re-fetches the ListView from the given screen, so each call sees that screen's current
     * adapter.
     */
    private static ListView rows(PlayList screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }
}
