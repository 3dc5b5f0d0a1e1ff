/*
 * Stand-in for the Aliyun short-video SDK's flash modes (not served by any registry).
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    ON
}
