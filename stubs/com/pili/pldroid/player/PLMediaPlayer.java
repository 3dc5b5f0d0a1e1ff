/*
 * Stand-in for the PLDroid player SDK (not served by any registry): the media player. The app
 * only names it as a parameter type (and passes null), so it has no members.
 */
package com.pili.pldroid.player;

public class PLMediaPlayer {

    private PLMediaPlayer() {
    }
}
