/*
 * Stand-in for the PLDroid player SDK (not served by any registry): told about playback errors.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    /**
     * Returns true when the error was handled.
     */
    boolean onError(int errorCode);
}
