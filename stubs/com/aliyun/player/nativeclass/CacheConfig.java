/*
 * Stand-in for the Aliyun player SDK (not served by any registry): the player's local cache
 * settings.
 */
package com.aliyun.player.nativeclass;

public class CacheConfig {

    public boolean mEnable;
    public String mDir;
    /** Longest video, in seconds, that is cached. */
    public long mMaxDurationS;
    /** Size of the cache directory, in MB, above which the oldest files go. */
    public int mMaxSizeMB;
}
