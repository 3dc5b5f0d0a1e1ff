/*
 * Opens one greenDAO database through a SQLiteOpenHelper and hands out its two DAOs, which share a
 * single StandardDatabase wrapper. get() caches the manager and builds a new one when the
 * Application context changes; the helper creates both tables on first open.
 */
package com.mivara.dancelog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivara.dancelog.App;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 本地数据库 dancelog.db（greenDAO）：播放队列 MusicDao，下载 / 剪辑过的音乐 MusicDowloadInfoDao。
 */
public class DBManager {
    private static final String DB_NAME = "dancelog.db";
    private static final int DB_VERSION = 1;

    private final MusicDao musicDao;
    private final MusicDowloadInfoDao musicDowloadInfoDao;

    private static DBManager instance;
    private final Context context;

    /** The database of the running Application (a test host starts a new one for each test). */
    public static synchronized DBManager get() {
        // The cached manager is reused only while it was built from the current App context; any
        // other context opens a fresh helper and DAOs.
        if (instance == null || instance.context != App.getContext()) {
            instance = new DBManager(App.getContext());
        }
        return instance;
    }

    private DBManager(Context context) {
        this.context = context;
        // getWritableDatabase opens or creates the file, running onCreate on first open, before
        // either DAO is built.
        Database db = new StandardDatabase(new OpenHelper(context).getWritableDatabase());
        musicDao = new MusicDao(new DaoConfig(db, MusicDao.class));
        musicDowloadInfoDao = new MusicDowloadInfoDao(new DaoConfig(db, MusicDowloadInfoDao.class));
    }

    public MusicDao getMusicDao() {
        return musicDao;
    }

    public MusicDowloadInfoDao getMusicDowloadInfoDao() {
        return musicDowloadInfoDao;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Database database = new StandardDatabase(db);
            // The true flag creates each table only if it does not exist yet.
            MusicDao.createTable(database, true);
            MusicDowloadInfoDao.createTable(database, true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 目前只有第 1 版
        }
    }
}
