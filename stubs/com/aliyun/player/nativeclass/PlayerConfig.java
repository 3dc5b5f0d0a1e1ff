/*
 * Stand-in for the Aliyun player SDK (not served by any registry): buffer, network and render
 * settings of a player. Durations and timeouts are in ms.
 */
package com.aliyun.player.nativeclass;

public class PlayerConfig {

    public int mStartBufferDuration = 500;
    public int mHighBufferDuration = 3000;
    public int mMaxBufferDuration = 50000;
    public int mMaxDelayTime = 5000;
    public int mNetworkTimeout = 15000;
    /** -1: the player chooses. */
    public int mMaxProbeSize = -1;
    public String mReferrer;
    public String mHttpProxy;
    public int mNetworkRetryCount = 2;
    public boolean mEnableSEI;
    public boolean mClearFrameWhenStop;
}
