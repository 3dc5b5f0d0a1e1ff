/*
 * Stand-in for the PLDroid player SDK (not served by any registry): told when the video has
 * played to its end.
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
