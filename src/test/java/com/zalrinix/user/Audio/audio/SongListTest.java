package com.zalrinix.user.Audio.audio;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2, J4, J5, J6, J7: the song lists, search, queueing for the playlist and the folder, album and
 * artist pages with their song screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {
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
        final ListView list = Host.showPage(launcher, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lovely Day.mp3", Host.text(list, 0, R.id.songNametxt));
        assertEquals("Ann", Host.text(list, 0, R.id.artist));
        assertEquals("Thunder.mp3", Host.text(list, 2, R.id.songNametxt));
        assertEquals("Bob", Host.text(list, 2, R.id.artist));

        EditText search = (EditText) launcher.findViewById(R.id.inputSearch);
        search.setText("LOVE");
        Host.idleUntil(() -> list.getAdapter().getCount() != 3);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lovely Day.mp3", Host.text(list, 0, R.id.songNametxt));
        search.setText("");
        Host.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void queuesALongPressedSongForThePlaylist() {
        Host.showPage(launcher, 0);
        AllSong allSong = (AllSong) launcher.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        allSong.onContextItemSelected(Host.contextItem(R.id.add, 2));
        assertEquals(Collections.singletonList("/sdcard/Music/Rock/Thunder.mp3"), UtilData.playlistSong);
        assertEquals(Collections.singletonList(2L), UtilData.playlistSong1);
        assertEquals("Song Added to PlayList", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foldersOpenTheirSongs() {
        ListView folders = Host.showPage(launcher, 1);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Pop", Host.text(folders, 0, R.id.dirNametxt));
        assertEquals("2 songs", Host.text(folders, 0, R.id.counttxt));
        assertEquals("Rock", Host.text(folders, 1, R.id.dirNametxt));
        assertEquals("1 songs", Host.text(folders, 1, R.id.counttxt));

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
        songs.onContextItemSelected(Host.contextItem(R.id.add, 1));
        assertEquals(Collections.singletonList("/sdcard/Music/Pop/Rain.mp3"), UtilData.playlistSong);
        list.performItemClick(null, 0, 0);
        Host.runServices();
        assertEquals("/sdcard/Music/Pop/Rain.mp3", MediaConstants.SONGS_LIST.get(MediaConstants.SONG_NUMBER).getPath());
    }

    @Test
    public void albumsOpenTheirSongs() {
        ListView albums = Host.showPage(launcher, 2);
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("First", Host.text(albums, 0, R.id.lblName));
        assertEquals("2 Songs", Host.text(albums, 0, R.id.count));
        assertEquals("Second", Host.text(albums, 1, R.id.lblName));

        albums.performItemClick(null, 1, 0);
        AlbumSong songs = Robolectric.buildActivity(AlbumSong.class, nextStarted(AlbumSong.class)).setup().get();
        assertEquals("Second", songs.getSupportActionBar().getTitle());
        ListView list = (ListView) songs.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Thunder.mp3", Host.text(list, 0, R.id.songNametxt));
    }

    @Test
    public void artistsOpenTheirSongs() {
        ListView artists = Host.showPage(launcher, 3);
        assertEquals(2, artists.getAdapter().getCount());
        assertEquals("Ann", Host.text(artists, 0, R.id.lblName));
        assertEquals("2 Songs", Host.text(artists, 0, R.id.count));
        assertEquals("1 Songs", Host.text(artists, 1, R.id.count));

        artists.performItemClick(null, 0, 0);
        ArtistSong songs = Robolectric.buildActivity(ArtistSong.class, nextStarted(ArtistSong.class)).setup().get();
        ListView list = (ListView) songs.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Lovely Day.mp3", "Rain.mp3"),
                Arrays.asList(Host.text(list, 0, R.id.songNametxt), Host.text(list, 1, R.id.songNametxt)));
    }

    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
