/*
 * Stand-in for the Aliyun short-video SDK's media picker screen (not served by any registry): the
 * app opens it for the pick-then-crop flow, so it does what AliyunVideoCropActivity's stand-in
 * does: pick a video with the system picker and return it uncut as "crop_path" / "file_path"
 * (result_type 4001). The extras the app passes are accepted and not used.
 */
package com.aliyun.svideo.snap.crop;

public class SnapMediaActivity extends AliyunVideoCropActivity {
}
