/*
 * Maps the Music entity to the MUSIC table for greenDAO. createTable builds the schema, the two
 * bindValues overloads write an entity into an insert or update statement, and readKey plus the
 * two readEntity overloads turn a cursor row back into an entity. Column positions come from the
 * Properties ordinals: _id at 0, then SONG_ID, NAME, URL and JSON. Binding (1-based) and reading
 * (offset-based) both follow that order. A new row's id is assigned by SQLite and copied back into
 * the entity through updateKeyAfterInsert.
 */
package com.mivara.dancelog.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivara.dancelog.model.Music;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 播放队列表 MUSIC 的 greenDAO 访问类（按 greenDAO 生成代码的写法手写）。
 */
public class MusicDao extends AbstractDao<Music, Long> {

    public static final String TABLENAME = "MUSIC";

    /** 列，DaoConfig 通过反射读取。 */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes this the row-id column, named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, String.class, "songId", false, "SONG_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Json = new Property(4, String.class, "json", false, "JSON");
    }

    public MusicDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"SONG_ID\" TEXT,"
                + "\"NAME\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"JSON\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Music entity) {
        // Clearing first matters because any slot skipped below for a null value would otherwise
        // keep the previous entity's bound value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving slot 1 unbound when the id is null makes it NULL, so SQLite picks a new id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement slots are 1-based, so the property with ordinal n binds at slot n+1.
        bindString(stmt, 2, entity.getSongId());
        bindString(stmt, 3, entity.getName());
        bindString(stmt, 4, entity.getUrl());
        bindString(stmt, 5, entity.getJson());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Music entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getSongId() != null) {
            stmt.bindString(2, entity.getSongId());
        }
        if (entity.getName() != null) {
            stmt.bindString(3, entity.getName());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(4, entity.getUrl());
        }
        if (entity.getJson() != null) {
            stmt.bindString(5, entity.getJson());
        }
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Music readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so this also works when the row holds other columns
        // before these. Values go in column order: SONG_ID at offset+1 through JSON at offset+4.
        Music entity = new Music(
                readString(cursor, offset + 1),
                readString(cursor, offset + 2),
                readString(cursor, offset + 3),
                readString(cursor, offset + 4));
        // The id is not a constructor argument, so it is set afterwards from column offset.
        entity.setId(readKey(cursor, offset));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Music entity, int offset) {
        // Refreshes an existing object in place and overwrites every field, so a NULL column sets
        // that field to null.
        entity.setId(readKey(cursor, offset));
        entity.setSongId(readString(cursor, offset + 1));
        entity.setName(readString(cursor, offset + 2));
        entity.setUrl(readString(cursor, offset + 3));
        entity.setJson(readString(cursor, offset + 4));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(Music entity, long rowId) {
        // greenDAO calls this after an insert with the SQLite row id, which here is the _id value.
        // Storing it lets the same object be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Music entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Music entity) {
        // An entity with no id yet is treated as not inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
