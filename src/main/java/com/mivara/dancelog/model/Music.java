/*
 * Identity rests on songId alone: equals and hashCode both read only that field. Two entries with
 * the same songId but a different name, url or json count as the same song, and two entries with a
 * null songId are equal. The database id takes no part, so an unsaved copy matches its stored row.
 */
package com.mivara.dancelog.model;

/**
 * 播放队列里的一首歌，由 AudioPlayer 存进数据库（MusicDao）。json 是完整的 MusicInfo。
 */
public class Music {

    /**
     * Boxed Long, so it stays null until the database assigns a key.
     */
    private Long id;//数据库主键
    private String songId;//对应 MusicInfo.id
    private String name;
    private String url;
    private String json;

    public Music() {
    }

    /**
     * Leaves id null, so objects built here have no database key yet.
     */
    public Music(String songId, String name, String url, String json) {
        this.songId = songId;
        this.name = name;
        this.url = url;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * 同一首歌按 songId 判断，AudioPlayer 用 indexOf 找队列里已有的歌，播放列表用 equals 标出当前歌
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Music)) {
            return false;
        }
        // Compared by value; a null on both sides counts as a match.
        String other = ((Music) o).songId;
        return songId == null ? other == null : songId.equals(other);
    }

    /**
     * A null songId hashes to 0, in step with equals treating two nulls as equal. If the identity
     * key changes, both methods must change together.
     */
    @Override
    public int hashCode() {
        return songId == null ? 0 : songId.hashCode();
    }
}
