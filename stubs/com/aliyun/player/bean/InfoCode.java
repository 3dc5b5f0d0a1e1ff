/*
 * Stand-in for the Aliyun player SDK (not served by any registry): the kinds of info a player
 * reports.
 */
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart,
    /** Extra value: the playback position in ms. */
    CurrentPosition
}
