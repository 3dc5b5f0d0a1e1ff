/*
 * Stand-in for the PLDroid player SDK (not served by any registry): the states of a player.
 */
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETED
}
