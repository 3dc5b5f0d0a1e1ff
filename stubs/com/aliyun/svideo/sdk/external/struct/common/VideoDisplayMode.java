/*
 * Stand-in for the Aliyun short-video SDK's display modes (not served by any registry).
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    /** The whole picture fits in the frame, with bars where it does not fill it. */
    SCALE,
    /** The picture fills the frame and what sticks out is cut off. */
    FILL
}
