/*
 * Unit tests of the queue rules in Controls, using three MediaData songs titled a, b and c. The
 * tests check stepping forward and back with wrap-around, repeat, shuffle and doing nothing
 * without a running service. SONG_CHANGE_HANDLER is replaced by a main-looper handler that only
 * counts messages. handled() idles the looper so the posted messages are delivered before the
 * count is read. Host.setServiceRunning sets whether the controls see a running service.
 */
package com.zalrinix.user.Audio.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrinix.user.Audio.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that Controls applies to the queue of three songs.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Messages delivered to the test handler, counted per test instance.
     */
    int changes;

    @Before
    public void setUp() {
        Host.reset();
        for (String title : new String[]{"a", "b", "c"}) {
            MediaData song = new MediaData();
            song.setTitle(title);
            MediaConstants.SONGS_LIST.add(song);
        }
        // This handler is bound to the main looper, so it counts nothing until the looper is
        // idled.
        MediaConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                changes++;
            }
        };
        // Every control here acts only while the service is reported as running.
        Host.setServiceRunning(true);
    }

    @Test
    public void nextMovesOnAndWrapsFromTheLast() {
        // From song 0, next gives 1. From the last song, 2, next wraps to 0 and clears
        // SONG_PAUSED. One message is handled for each of the two calls.
        Controls.nextControl(Host.app());
        assertEquals(1, MediaConstants.SONG_NUMBER);
        MediaConstants.SONG_NUMBER = 2;
        MediaConstants.SONG_PAUSED = true;
        Controls.nextControl(Host.app());
        assertEquals(0, MediaConstants.SONG_NUMBER);
        assertFalse(MediaConstants.SONG_PAUSED);
        assertEquals(2, handled());
    }

    @Test
    public void repeatKeepsTheSongAndStillChangesIt() {
        // With repeat on, next stays on song 1 but still sends one change message.
        MediaConstants.REPEATE = true;
        MediaConstants.SONG_NUMBER = 1;
        Controls.nextControl(Host.app());
        assertEquals(1, MediaConstants.SONG_NUMBER);
        assertEquals(1, handled());
    }

    @Test
    public void shuffleDrawsAnySongOfTheQueue() {
        MediaConstants.SHUFFLE = true;
        Set<Integer> drawn = new HashSet<>();
        // Each of the 100 draws starts from song 0. Seeing at least two different results shows
        // the pick is not fixed, and each result must lie between 0 and 2.
        for (int i = 0; i < 100; i++) {
            MediaConstants.SONG_NUMBER = 0;
            Controls.nextControl(Host.app());
            drawn.add(MediaConstants.SONG_NUMBER);
        }
        assertTrue(drawn.size() > 1);
        for (int number : drawn) {
            assertTrue(number >= 0 && number < 3);
        }
    }

    @Test
    public void previousMovesBackAndWrapsFromTheFirst() {
        // previous steps from 2 to 1, and from 0 it wraps to the last song, 2.
        MediaConstants.SONG_NUMBER = 2;
        Controls.previousControl(Host.app());
        assertEquals(1, MediaConstants.SONG_NUMBER);
        MediaConstants.SONG_NUMBER = 0;
        Controls.previousControl(Host.app());
        assertEquals(2, MediaConstants.SONG_NUMBER);
        assertEquals(2, handled());
    }

    @Test
    public void nothingHappensWhileTheServiceIsNotRunning() {
        // With no service reported, none of the four controls changes SONG_NUMBER, SONG_PAUSED is
        // expected to stay true, and no message is handled.
        Host.setServiceRunning(false);
        MediaConstants.SONG_NUMBER = 1;
        Controls.nextControl(Host.app());
        Controls.previousControl(Host.app());
        // no service: no handler for play and pause either
        Controls.playControl(Host.app());
        Controls.pauseControl(Host.app());
        assertEquals(1, MediaConstants.SONG_NUMBER);
        assertTrue(MediaConstants.SONG_PAUSED);
        assertEquals(0, handled());
    }

    private int handled() {
        // Runs the pending messages so changes includes every one posted so far.
        shadowOf(Looper.getMainLooper()).idle();
        return changes;
    }
}
