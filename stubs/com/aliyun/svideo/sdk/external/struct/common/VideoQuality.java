/*
 * Stand-in for the Aliyun short-video SDK's video quality levels (not served by any registry).
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
