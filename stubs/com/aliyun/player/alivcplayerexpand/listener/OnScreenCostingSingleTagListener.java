/*
 * Stand-in for the Aliyun player view module (not served by any registry): told when screen
 * casting is chosen.
 */
package com.aliyun.player.alivcplayerexpand.listener;

public interface OnScreenCostingSingleTagListener {
    void onScreenCostingSingleTag();
}
