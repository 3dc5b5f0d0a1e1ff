/*
 * Stand-in for the Aliyun player view module (not served by any registry): told when the player
 * view stops playing.
 */
package com.aliyun.player.alivcplayerexpand.listener;

public interface OnStoppedListener {
    void onStop();
}
