/*
 * Robolectric tests of the options menus that link the screens. The audio launcher hides its own
 * audio item, opens PlayList from the page item and the video launcher from the video item. The
 * video launcher's audio item opens the audio launcher. Each check reads Robolectric's record of
 * started activities, oldest first.
 */
package com.zalrinix.user.Audio.audio;

import android.app.Activity;
import android.content.Intent;

import com.zalrinix.user.Audio.Host;
import com.zalrinix.user.Audio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: the options menus between the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Before
    public void setUp() {
        Host.reset();
        // Granted before each test, so no screen has to ask for storage while it starts.
        Host.grantStorage();
    }

    @Test
    public void audioScreensOpenThePlaylistAndTheVideos() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        // The launcher is already the audio screen, so its item that leads there is hidden.
        assertFalse(shadowOf(launcher).getOptionsMenu().findItem(R.id.audio).isVisible());
        shadowOf(launcher).clickMenuItem(R.id.page);
        assertEquals(PlayList.class.getName(), nextStarted(launcher).getComponent().getClassName());
        shadowOf(launcher).clickMenuItem(R.id.video);
        assertEquals(com.zalrinix.user.Audio.video.MainActivity.class.getName(),
                nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void videoScreensOpenTheAudioLauncher() {
        Activity videos = Robolectric.setupActivity(com.zalrinix.user.Audio.video.MainActivity.class);
        shadowOf(videos).clickMenuItem(R.id.audio);
        Intent intent;
        // Skips the write-settings intents that the video screen starts, until the first other
        // start.
        do {
            // the video screen also opens the system's write-settings screen on start
            intent = nextStarted(videos);
        } while (android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(intent.getAction()));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Takes the oldest recorded activity start off the record; it returns null once none is left.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
