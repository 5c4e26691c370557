package com.zalrinix.user.Audio.control;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Shared mutable playback state held in static fields. The handlers start null and Controls posts
 * to them directly. SONG_NUMBER is an index into SONGS_LIST; Controls keeps it between 0 and size
 * minus 1.
 */
public class MediaConstants {
	/* constants used during processing */
	/* retaining the position update handler */
	public static Handler PROGRESSBAR_HANDLER;

	/* retaining the song state handler */
	public static Handler PLAY_PAUSE_HANDLER;

	/* retaining the song change handler */
	public static Handler SONG_CHANGE_HANDLER;

	/* retaining the UI change handler */
	public static Handler CHANGEUI_HANDLER;

	/* retaining the UI handler for maxvalue */
	public static Handler MAXVALUE_HANDLER;

	/* retaining the UI handler for maxvalue */
	public static Handler MAXVALUE1_HANDLER;

	/* retaining the UI handler for seek */
	public static Handler SEEK_HANDLER;

	/* retaining the list of songs */
	public static ArrayList<MediaData> SONGS_LIST = new ArrayList<MediaData>();

	/* retaining song currently under play */
	public static int SONG_NUMBER = 0;

	/* to know whether song is paused */
	public static boolean SONG_PAUSED = true;

	/* to know whether song change has triggered */
	public static boolean SONG_CHANGED = false;

	/* to get seek value */
	public static int SEEKTIME = 0;

	/* to get shuffle value */
	public static boolean SHUFFLE=false;

	/* to get repeat value */
	public static boolean REPEATE=false;

	
	

}
