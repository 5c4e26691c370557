package com.zalrinix.user.Audio.control;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers shared by the song screens, and the queue of songs waiting to be added to the playlist.
 */
public class UtilData {
    /* paths and album ids queued by the context menus' "add"; PlayList merges and empties them */
    public static ArrayList<String> playlistSong = new ArrayList<>();
    public static ArrayList<Long> playlistSong1 = new ArrayList<>();

    /**
     * True while a service of the given class name runs.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 215000 gives "03:35".
     */
    public static String getDuration(long milliseconds) {
        long minutes = milliseconds / 60000;
        long seconds = (milliseconds / 1000) % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
