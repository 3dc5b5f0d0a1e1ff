package com.mivara.dancelog.ui.music.play;

import com.mivara.dancelog.model.Music;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * 播放进度、状态的回调，由 AudioPlayer 在主线程分发。
 */
public interface OnPlayerEventListener {

    /**
     * 切换歌曲；music 为 null 表示播放列表已清空
     */
    void onChange(Music music);

    /**
     * 继续播放
     */
    void onPlayerStart();

    /**
     * 暂停播放
     */
    void onPlayerPause();

    /**
     * 更新进度，单位毫秒
     */
    void onPublish(long progress);

    /**
     * 缓冲百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 准备完成；ExoPlayer 播放时传 null
     */
    void onPrepared(PLMediaPlayer mediaPlayer);
}
