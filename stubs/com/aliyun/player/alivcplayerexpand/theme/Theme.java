/*
 * Stand-in for the Aliyun player view module (not served by any registry): the colour theme of
 * the player controls.
 */
package com.aliyun.player.alivcplayerexpand.theme;

public enum Theme {
    Blue
}
