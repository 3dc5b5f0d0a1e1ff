/*
 * Stand-in for the PLDroid player SDK (not served by any registry): told about playback events.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
