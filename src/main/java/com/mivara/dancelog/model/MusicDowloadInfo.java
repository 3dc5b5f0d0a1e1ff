/*
 * One downloaded or cut track record. Every field is a String, including the numeric ones such as
 * durations and the sort stamp, so callers parse them where needed. Sorting uses only type1:
 * compareTo parses both stamps to long and orders them ascending, with missing or unparsable
 * stamps treated as 0.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

/**
 * 下载/裁剪过的音乐，存本地数据库（MusicDowloadInfoDao），并通过 Intent 传给裁剪页（所以要 Serializable）。
 * 剪辑列表按 type1 的数值从小到大排序，和 DbDowloadInfo.queryCutInfoList 的顺序一致。
 */
public class MusicDowloadInfo implements Serializable, Comparable<MusicDowloadInfo> {

    /**
     * The track's id from the server, stored as text.
     */
    private String song_id;
    private String name;
    private String url;
    private String path;//下载后的本地文件
    private String content;//分类名
    /**
     * The flag is text, so test it with "1".equals(cut) rather than numerically.
     */
    private String cut;//"1" 已裁剪 "0" 未裁剪
    private String cut_path;//裁剪后的文件
    private String type1;//排序用的时间戳
    private String type2;//时长（秒）
    private String dubai;//留白秒数
    private String enter;//淡入秒数
    private String out;//淡出秒数

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCut() {
        return cut;
    }

    public void setCut(String cut) {
        this.cut = cut;
    }

    public String getCut_path() {
        return cut_path;
    }

    public void setCut_path(String cut_path) {
        this.cut_path = cut_path;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getDubai() {
        return dubai;
    }

    public void setDubai(String dubai) {
        this.dubai = dubai;
    }

    public String getEnter() {
        return enter;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    /**
     * Compares the stamps as numbers, not text. Take "1700" and "200": text order would put "1700"
     * first, but 1700 > 200 returns 1, so "200" sorts first. Equal stamps return 0, and a stable
     * sort keeps their original order.
     */
    @Override
    public int compareTo(MusicDowloadInfo other) {
        long a = toLong(type1);
        long b = toLong(other.type1);
        // It compares instead of returning a - b, so the result stays correct when the difference
        // of two longs would not fit in an int.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * 空的或不是数字的 type1 按 0 处理
     */
    private static long toLong(String value) {
        // Null, "" and "abc" all come out as 0. They sort together ahead of positive stamps and
        // behind negative ones.
        if (value == null) {
            return 0;
        }
        try {
            // trim lets " 42 " parse as 42. A decimal such as "1.5", or a number outside the long
            // range, throws, and so falls to 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
