/*
 * Static helpers for the MUSIC_DOWLOAD_INFO table, all going through the DAO that DBManager.get()
 * hands out. Rows have no primary key, so every lookup and delete filters on the SONG_ID column. A
 * null song id is matched with IS NULL, because an SQL equality test never matches NULL. Cut rows
 * are read back sorted by TYPE1 taken as a number.
 */
package com.mivara.dancelog.db;

import com.mivara.dancelog.model.MusicDowloadInfo;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * 下载 / 剪辑过的音乐记录的查询和删除。每首歌（song_id）一条记录，
 * 修改时调用方先删除再插入；剪辑列表按 type1 的数值排序（拖动排序时交换的就是 type1）。
 */
public class DbDowloadInfo {

    private DbDowloadInfo() {
    }

    private static MusicDowloadInfoDao dao() {
        return DBManager.get().getMusicDowloadInfoDao();
    }

    private static WhereCondition songIdIs(String songId) {
        return songId == null ? MusicDowloadInfoDao.Properties.Song_id.isNull()
                : MusicDowloadInfoDao.Properties.Song_id.eq(songId);
    }

    /** 这首歌的记录，没有时为 null。 */
    public static MusicDowloadInfo queryInfo(String songId) {
        // limit(1) fetches at most one row. If a song has several rows, which one comes back is
        // not fixed, because no order is given.
        List<MusicDowloadInfo> list = dao().queryBuilder().where(songIdIs(songId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 这首歌的所有记录。 */
    public static List<MusicDowloadInfo> queryInfoList(String songId) {
        return dao().queryBuilder().where(songIdIs(songId)).list();
    }

    /** cut 标记等于给定值的记录（"1" 表示已剪辑），按 type1 的数值从小到大。 */
    public static List<MusicDowloadInfo> queryCutInfoList(String cut) {
        return dao().queryBuilder()
                .where(MusicDowloadInfoDao.Properties.Cut.eq(cut))
                .orderRaw("CAST(T.\"TYPE1\" AS INTEGER) ASC")
                .list();
    }

    /** 删除这首歌（info 的 song_id）的记录。 */
    public static void deleteMusicDowloadInfo(MusicDowloadInfo info) {
        if (info == null) {
            return;
        }
        // Deletes every row with that song id, not only the row this object came from. Entities
        // already loaded into greenDAO's identity scope stay attached.
        dao().queryBuilder().where(songIdIs(info.getSong_id())).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMusicDowloadInfoList(List<MusicDowloadInfo> list) {
        if (list == null) {
            return;
        }
        for (MusicDowloadInfo info : list) {
            deleteMusicDowloadInfo(info);
        }
    }
}
