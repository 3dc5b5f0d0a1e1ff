/*
 * Stand-in for the Aliyun short-video SDK's camera choice (not served by any registry).
 */
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK
}
