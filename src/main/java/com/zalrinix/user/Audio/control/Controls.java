/*
 * Static playback commands that change the shared state in MediaConstants and post messages to its
 * handlers. Play and pause post a command string to the play/pause handler. Next and previous act
 * only while SongService is running: they move SONG_NUMBER under the repeat and shuffle flags,
 * post an empty message to the song-change handler and clear SONG_PAUSED.
 */
package com.zalrinix.user.Audio.control;

import android.content.Context;
import android.os.Message;

import com.zalrinix.user.Audio.audio.SongService;

import java.util.Random;

public class Controls {

	static String LOG_CLASS = "Controls";

	// random number generator
	static Random rand = new Random();

	/**
	 * minrange stays 0, and maxrange is set just before each shuffle draw.
	 */
	static int minrange = 0, maxrange;

	public static void playControl(Context mainContext) {
		sendMessage("Play");
	}

	public static void pauseControl(Context mainContext) {
		sendMessage("Pause");

	}

	public static void nextControl(Context mainContext) {
		// only act while the song service is running
		boolean isMusicPlaying = UtilData.isServiceRunning(
				SongService.class.getName(), mainContext);
		if (isMusicPlaying) {
			if (MediaConstants.SONGS_LIST.size() > 0) {
				if (MediaConstants.SONG_NUMBER < (MediaConstants.SONGS_LIST
						.size() - 1) || MediaConstants.REPEATE || MediaConstants.SHUFFLE) {
					// With repeat on, SONG_NUMBER is left unchanged, so the change message replays
					// the current song; repeat takes precedence over shuffle.
					if (!MediaConstants.REPEATE)
						if (MediaConstants.SHUFFLE) {
							maxrange = MediaConstants.SONGS_LIST.size() - 1;
							// With minrange 0 the bound is the list size: 5 songs give maxrange 4
							// and nextInt(5), an index from 0 to 4 that may be the current song.
							MediaConstants.SONG_NUMBER = (rand.nextInt((maxrange
									- minrange + 1) + minrange));
						} else {
							MediaConstants.SONG_NUMBER = MediaConstants.SONG_NUMBER + 1;

						}
					// The message carries no data, so the new index reaches the receiver only
					// through SONG_NUMBER.
					MediaConstants.SONG_CHANGE_HANDLER
							.sendMessage(MediaConstants.SONG_CHANGE_HANDLER
									.obtainMessage());
				} else {
					// From the last song with neither repeat nor shuffle on, next wraps to the first.
					MediaConstants.SONG_NUMBER = 0;
					MediaConstants.SONG_CHANGE_HANDLER
							.sendMessage(MediaConstants.SONG_CHANGE_HANDLER
									.obtainMessage());
				}
			}
			// Cleared whenever the service is running, even when the list is empty and no song
			// changed.
			MediaConstants.SONG_PAUSED = false;
		}
	}

	public static void previousControl(Context mainContext) {

		boolean isMusicPlaying = UtilData.isServiceRunning(
				SongService.class.getName(), mainContext);
		if (isMusicPlaying) {
			if (MediaConstants.SONGS_LIST.size() > 0) {
				if (MediaConstants.SONG_NUMBER > 0) {
					MediaConstants.SONG_NUMBER = MediaConstants.SONG_NUMBER - 1;
					MediaConstants.SONG_CHANGE_HANDLER
							.sendMessage(MediaConstants.SONG_CHANGE_HANDLER
									.obtainMessage());
				} else {
					// From the first song, previous wraps to the last: with 5 songs, index 0
					// becomes 4.
					MediaConstants.SONG_NUMBER = MediaConstants.SONGS_LIST
							.size() - 1;
					MediaConstants.SONG_CHANGE_HANDLER
							.sendMessage(MediaConstants.SONG_CHANGE_HANDLER
									.obtainMessage());
				}
			}
			MediaConstants.SONG_PAUSED = false;
		}

	}

	/**
	 * Send playback message to start/pause music
	 */
	private static void sendMessage(String message) {
		try {
			// Posts the command string as the message object with what 0; any exception, such as
			// an unassigned handler, is dropped.
			Message m = MediaConstants.PLAY_PAUSE_HANDLER.obtainMessage(0,
					message);
			MediaConstants.PLAY_PAUSE_HANDLER.sendMessage(m);
		} catch (Exception e) {
		}
	}

}
