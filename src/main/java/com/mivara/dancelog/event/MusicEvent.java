package com.mivara.dancelog.event;

/**
 * 某首歌的收藏 / 点赞状态变了，列表里同一首歌跟着改。
 * isClollect：1 收藏，2 取消收藏，0 没变；isFavarate：1 点赞，2 取消点赞，0 没变。
 */
public class MusicEvent {
    public int isClollect;
    public int isFavarate;
    public String songId;

    public MusicEvent(int isClollect, int isFavarate, String songId) {
        this.isClollect = isClollect;
        this.isFavarate = isFavarate;
        this.songId = songId;
    }
}
