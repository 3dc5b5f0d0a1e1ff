/*
 * Stand-in for the Aliyun player view module (not served by any registry): the settings shared by
 * the player screens. The buffer and cache settings start at the player's own defaults.
 */
package com.aliyun.player.alivcplayerexpand.constants;

import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;

public class GlobalPlayerConfig {

    /** Appended to FileUtils.getDir for the cache directory. */
    public static final String CACHE_DIR_PATH = "/player_cache";

    public enum PLAYTYPE {
        AUTH,
        STS,
        URL,
        MPS,
        LIVE_STS
    }

    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.URL;
    public static String mUrlPath;
    public static String mVid;
    public static String mRegion;
    /** Seconds; 0 plays the whole video. */
    public static int mPreviewTime;
    public static String mPlayAuth;

    public static String mStsAccessKeyId;
    public static String mStsAccessKeySecret;
    public static String mStsSecurityToken;

    public static String mMpsRegion;
    public static String mMpsAuthInfo;
    public static String mMpsHlsUriToken;
    public static String mMpsAccessKeyId;
    public static String mMpsAccessKeySecret;
    public static String mMpsSecurityToken;

    public static String mLiveStsUrl;
    public static String mLiveStsAccessKeyId;
    public static String mLiveStsAccessKeySecret;
    public static String mLiveStsSecurityToken;
    public static String mLiveStsDomain;
    public static String mLiveStsApp;
    public static String mLiveStsStream;

    public static boolean mEnableHardDecodeType = true;
    public static IPlayer.MirrorMode mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
    public static IPlayer.RotateMode mRotateMode = IPlayer.RotateMode.ROTATE_0;

    public static class PlayConfig {
        private static final PlayerConfig DEFAULTS = new PlayerConfig();

        public static int mStartBufferDuration = DEFAULTS.mStartBufferDuration;
        public static int mHighBufferDuration = DEFAULTS.mHighBufferDuration;
        public static int mMaxBufferDuration = DEFAULTS.mMaxBufferDuration;
        public static int mMaxDelayTime = DEFAULTS.mMaxDelayTime;
        public static int mNetworkTimeout = DEFAULTS.mNetworkTimeout;
        public static int mMaxProbeSize = DEFAULTS.mMaxProbeSize;
        public static String mReferrer = DEFAULTS.mReferrer;
        public static String mHttpProxy = DEFAULTS.mHttpProxy;
        public static int mNetworkRetryCount = DEFAULTS.mNetworkRetryCount;
        public static boolean mEnableSei = DEFAULTS.mEnableSEI;
        public static boolean mEnableClearWhenStop = DEFAULTS.mClearFrameWhenStop;
        /** Whether VOD sources ask for the automatic definition. */
        public static boolean mAutoSwitchOpen;
    }

    public static class PlayCacheConfig {
        private static final CacheConfig DEFAULTS = new CacheConfig();

        public static boolean mEnableCache = DEFAULTS.mEnable;
        public static String mDir = DEFAULTS.mDir;
        public static long mMaxDurationS = DEFAULTS.mMaxDurationS;
        public static int mMaxSizeMB = DEFAULTS.mMaxSizeMB;
    }
}
