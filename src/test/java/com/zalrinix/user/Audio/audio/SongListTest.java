/*
 * Robolectric tests of the launcher's song pages and the song screens they open. They cover search
 * filtering, queueing a long-pressed row into UtilData's two parallel playlist lists, and playing
 * a row. Each folder, album and artist page is opened, paged away from and shown again before its
 * rows are checked. Tapping a row starts a SongActivity, AlbumSong or ArtistSong screen, built
 * from the intent the launcher recorded. Playback is read from MediaConstants.SONGS_LIST and
 * SONG_NUMBER after Host.runServices.
 */
package com.zalrinix.user.Audio.audio;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrinix.user.Audio.Host;
import com.zalrinix.user.Audio.R;
import com.zalrinix.user.Audio.control.MediaConstants;
import com.zalrinix.user.Audio.control.UtilData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2, J4, J5, J6, J7: the song lists, search, queueing for the playlist and the folder, album and
 * artist pages with their song screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    /**
     * Rain is in the Pop folder with album id 1, and Thunder is in Rock with album id 2, as the
     * asserts below expect.
     */
    static final String RAIN = "/sdcard/Music/Pop/Rain.mp3";
    static final String THUNDER = "/sdcard/Music/Rock/Thunder.mp3";

    /**
     * A new launcher is created, with storage granted, before each test.
     */
    MainActivity launcher;

    @Before
    public void setUp() {
        Host.reset();
        Host.addSongs();
        Host.grantStorage();
        launcher = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void listsAndSearchesAllSongs() {
        // a listed file that can no longer be read
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(THUNDER), new IllegalArgumentException());
        final ListView list = Host.showPage(launcher, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lovely Day.mp3", Host.text(list, 0, R.id.songNametxt));
        assertEquals("Ann", Host.text(list, 0, R.id.artist));
        assertEquals("Thunder.mp3", Host.text(list, 2, R.id.songNametxt));
        assertEquals("", Host.text(list, 2, R.id.artist));

        EditText search = (EditText) launcher.findViewById(R.id.inputSearch);
        // "LOVE" in capitals still matches "Lovely Day.mp3", so the filter ignores case. Clearing
        // the field brings all three rows back.
        search.setText("LOVE");
        // Filtering is asynchronous, so the test waits until the adapter's count changes.
        Host.idleUntil(() -> list.getAdapter().getCount() != 3);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lovely Day.mp3", Host.text(list, 0, R.id.songNametxt));
        search.setText("");
        Host.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void queuesALongPressedSongForThePlaylist() {
        final ListView list = Host.showPage(launcher, 0);
        ((EditText) launcher.findViewById(R.id.inputSearch)).setText("thunder");
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        AllSong allSong = (AllSong) page(0);
        // Position 0 is the first row of the filtered list. Adding it appends THUNDER and its
        // album id 2 to the two queue lists in step.
        allSong.onContextItemSelected(Host.contextItem(R.id.add, 0));
        assertEquals(Collections.singletonList(THUNDER), UtilData.playlistSong);
        assertEquals(Collections.singletonList(2L), UtilData.playlistSong1);
        assertEquals("Song Added to PlayList", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foldersOpenTheirSongs() {
        // the page's view is made again after paging away
        Host.showPage(launcher, 1);
        Host.showPage(launcher, 3);
        ListView folders = Host.showPage(launcher, 1);
        // Folders are listed Pop then Rock, each with its song count and the lower-case word
        // "songs".
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Pop", Host.text(folders, 0, R.id.dirNametxt));
        assertEquals("2 songs", Host.text(folders, 0, R.id.counttxt));
        assertEquals("Rock", Host.text(folders, 1, R.id.dirNametxt));
        assertEquals("1 songs", Host.text(folders, 1, R.id.counttxt));

        // Tapping Pop starts SongActivity, whose action bar title is the folder name. Rain is the
        // folder's second row.
        folders.performItemClick(null, 0, 0);
        SongActivity songs = Robolectric.buildActivity(SongActivity.class, nextStarted(SongActivity.class)).setup().get();
        assertEquals("Pop", songs.getSupportActionBar().getTitle());
        final ListView list = (ListView) songs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rain.mp3", Host.text(list, 1, R.id.songNametxt));

        // the folder's songs filter, queue and play
        ((EditText) songs.findViewById(R.id.inputSearch)).setText("rain");
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Rain.mp3", Host.text(list, 0, R.id.songNametxt));
        // The context item refers to the single filtered row, so Rain is queued.
        songs.onContextItemSelected(Host.contextItem(R.id.add, 0));
        assertEquals(Collections.singletonList(RAIN), UtilData.playlistSong);
        // Row 0 of the filtered list plays Rain, not the folder's first song.
        list.performItemClick(null, 0, 0);
        Host.runServices();
        assertEquals(RAIN, MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER).getPath());
        // the pause button shows at once what the player bar shows when paused
        songs.findViewById(R.id.playimg).performClick();
        // Checked with no idle, this shows the icon changes on the click itself.
        assertEquals(R.drawable.play, shadowOf(((ImageView) songs.findViewById(R.id.playimg)).getDrawable()).getCreatedFromResId());

        // back on the launcher, all songs are listed and play again
        ListView all = Host.showPage(launcher, 0);
        assertEquals(3, all.getAdapter().getCount());
        // Row 2 of all songs is Thunder. Playing it shows SONGS_LIST was replaced by the full list
        // rather than kept as the folder's list.
        all.performItemClick(null, 2, 0);
        Host.runServices();
        assertEquals(THUNDER, MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER).getPath());
    }

    @Test
    public void albumsOpenTheirSongs() {
        Host.showPage(launcher, 2);
        Host.showPage(launcher, 0);
        ListView albums = Host.showPage(launcher, 2);
        // The Album fragment's cursor is expected closed once the page has been built again.
        assertTrue(((Album) page(2)).audioCursor.isClosed());
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("First", Host.text(albums, 0, R.id.lblName));
        // Album and artist counts use a capital "Songs", unlike the folder page.
        assertEquals("2 Songs", Host.text(albums, 0, R.id.count));
        assertEquals("Second", Host.text(albums, 1, R.id.lblName));

        albums.performItemClick(null, 0, 0);
        // Album "First" opens AlbumSong titled with the album name, and Rain is its second row.
        AlbumSong songs = Robolectric.buildActivity(AlbumSong.class, nextStarted(AlbumSong.class)).setup().get();
        assertEquals("First", songs.getSupportActionBar().getTitle());
        final ListView list = (ListView) songs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rain.mp3", Host.text(list, 1, R.id.songNametxt));
        queueFiltered(songs, list);
    }

    @Test
    public void artistsOpenTheirSongs() {
        Host.showPage(launcher, 3);
        Host.showPage(launcher, 1);
        ListView artists = Host.showPage(launcher, 3);
        assertEquals(2, artists.getAdapter().getCount());
        assertEquals("Ann", Host.text(artists, 0, R.id.lblName));
        assertEquals("2 Songs", Host.text(artists, 0, R.id.count));
        assertEquals("1 Songs", Host.text(artists, 1, R.id.count));

        artists.performItemClick(null, 0, 0);
        // Artist Ann opens ArtistSong with her two songs in list order.
        ArtistSong songs = Robolectric.buildActivity(ArtistSong.class, nextStarted(ArtistSong.class)).setup().get();
        ListView list = (ListView) songs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Lovely Day.mp3", "Rain.mp3"),
                Arrays.asList(Host.text(list, 0, R.id.songNametxt), Host.text(list, 1, R.id.songNametxt)));
        queueFiltered(songs, list);
    }

    /** Filters a song screen's list down to Rain and queues its one row. */
    private static void queueFiltered(android.app.Activity songs, final ListView list) {
        ((EditText) songs.findViewById(R.id.inputSearch)).setText("rain");
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Position 0 is the one filtered row. Both song screens queue Rain with album id 1.
        songs.onContextItemSelected(Host.contextItem(R.id.add, 0));
        assertEquals(Collections.singletonList(RAIN), UtilData.playlistSong);
        assertEquals(Collections.singletonList(1L), UtilData.playlistSong1);
    }

    private Fragment page(int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how a page's fragment is found here.
        return launcher.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    private Intent nextStarted(Class<?> screen) {
        // Takes the launcher's next recorded start and checks that it targets the expected screen
        // class before returning it.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
