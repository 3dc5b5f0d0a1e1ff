/*
 * Stand-in for the PLDroid player SDK (not served by any registry): told when the video is ready
 * to play.
 */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    /**
     * preparedTime: ms from opening the video to ready.
     */
    void onPrepared(int preparedTime);
}
