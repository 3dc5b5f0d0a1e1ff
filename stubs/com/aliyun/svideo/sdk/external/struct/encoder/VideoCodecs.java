/*
 * Stand-in for the Aliyun short-video SDK's encoder choices (not served by any registry).
 */
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
