package com.zalrinix.user.Audio.control;

/**
 * One row of a song list: the name shown, the file's path and its album id, which the song
 * adapters use to load the album art.
 */
public class Audiodata {
    private String audioName;
    private String audioPath;
    private long audioId;

    public Audiodata(String audioName, String audioPath, long audioId) {
        this.audioName = audioName;
        this.audioPath = audioPath;
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }
}
