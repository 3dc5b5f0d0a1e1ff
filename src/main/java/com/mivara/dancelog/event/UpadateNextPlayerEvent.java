package com.mivara.dancelog.event;

/**
 * 播放器切到了下一首，音乐首页的播放条要更新。
 */
public class UpadateNextPlayerEvent {
}
