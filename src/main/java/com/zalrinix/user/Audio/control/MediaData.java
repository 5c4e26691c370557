package com.zalrinix.user.Audio.control;

import android.widget.RelativeLayout;

/**
 * One song of the play queue MediaConstants.SONGS_LIST.
 */
public class MediaData {
    /* the player bar of the song screen in front; each screen sets it and hides or shows it */
    public static RelativeLayout frame;

    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
