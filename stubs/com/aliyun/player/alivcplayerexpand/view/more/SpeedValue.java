/*
 * Stand-in for the Aliyun player view module (not served by any registry): the playback speeds
 * offered in the "more" panel: 1x, 1.25x, 1.5x and 2x.
 */
package com.aliyun.player.alivcplayerexpand.view.more;

public enum SpeedValue {
    One,
    OneQuartern,
    OneHalf,
    Twice
}
