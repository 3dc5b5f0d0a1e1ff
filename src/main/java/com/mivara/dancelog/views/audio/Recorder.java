package com.mivara.dancelog.views.audio;

/**
 * A finished voice recording: its length in seconds and the file it was saved to.
 */
public class Recorder {

    private final float time;
    private final String filePath;

    public Recorder(float time, String filePath) {
        this.time = time;
        this.filePath = filePath;
    }

    /**
     * Length in seconds, e.g. 3.4f.
     */
    public float getTime() {
        return time;
    }

    public String getFilePath() {
        return filePath;
    }
}
