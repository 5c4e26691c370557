/*
 * Robolectric tests of the launcher. With storage granted, they check its four titled pages and a
 * Songs list of three. Without the permission, the launcher asks for it and lists nothing, and
 * once the grant comes back its pages are made anew and list the songs.
 */
package com.zalrinix.user.Audio.audio;

import android.content.pm.PackageManager;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the launcher and its four pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() {
        // Each test starts from an empty media library and fresh shared state before the five
        // songs are added.
        Host.reset();
        Host.addSongs();
    }

    @Test
    public void showsTheFourPagesWithTheSongs() {
        Host.grantStorage();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        assertArrayEquals(new String[]{"Songs", "Folders", "Albums", "Artists"}, titles);
        // Host.addSongs adds five files, but the ringtone and the notification sound are not
        // expected on the Songs page, leaving three.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void asksForStorageAndListsNothingWithoutIt() {
        // Storage is not granted here, so the permission check fails and a request is recorded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());

        // the user grants it: the pages are made again and list the songs
        Host.grantStorage();
        // Calls the callback directly, as the system would after the user's answer.
        activity.onRequestPermissionsResult(Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the recreate that the grant triggers run before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list is looked up again through the controller, since the pages were made anew.
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.listView)).getAdapter().getCount());
    }
}
