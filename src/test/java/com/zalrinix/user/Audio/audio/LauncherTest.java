package com.zalrinix.user.Audio.audio;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zalrinix.user.Audio.Host;
import com.zalrinix.user.Audio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() {
        Host.reset();
        Host.addSong("/sdcard/Music/Pop/a.mp3", "Ann", "First", 1, 180000, false, false);
        Host.addSong("/sdcard/Music/Rock/b.mp3", "Bob", "Second", 2, 200000, false, false);
    }

    @Test
    public void showsTheFourPagesWithTheSongs() {
        Host.grantStorage();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        ListView songs = (ListView) activity.findViewById(R.id.listView);
        assertEquals(2, songs.getAdapter().getCount());
    }
}
