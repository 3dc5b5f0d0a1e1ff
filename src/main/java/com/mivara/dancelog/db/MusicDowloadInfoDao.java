/*
 * Maps MusicDowloadInfo to the MUSIC_DOWLOAD_INFO table for greenDAO. The table has twelve TEXT
 * columns and no key column. The key type is therefore Void: readKey, getKey and
 * updateKeyAfterInsert return null and hasKey returns false. Rows are found only through column
 * conditions, such as the song id filters in DbDowloadInfo. Binding and reading are purely
 * positional, so the Properties ordinals, the CREATE TABLE column order, the array built in values
 * and the offsets in readEntity must all agree.
 */
package com.mivara.dancelog.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivara.dancelog.model.MusicDowloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 下载 / 剪辑过的音乐表 MUSIC_DOWLOAD_INFO 的 greenDAO 访问类（按 greenDAO 生成代码的写法手写）。
 * 记录没有主键，按 song_id 查找和删除（见 DbDowloadInfo）。
 */
public class MusicDowloadInfoDao extends AbstractDao<MusicDowloadInfo, Void> {

    public static final String TABLENAME = "MUSIC_DOWLOAD_INFO";

    /** 列，DaoConfig 通过反射读取。 */
    public static class Properties {
        /**
         * Ordinals 0 to 11 give each column's position. No property is marked as the primary key.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Song_id = new Property(3, String.class, "song_id", false, "SONG_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Cut = new Property(5, String.class, "cut", false, "CUT");
        public final static Property Cut_path = new Property(6, String.class, "cut_path", false, "CUT_PATH");
        public final static Property Type1 = new Property(7, String.class, "type1", false, "TYPE1");
        public final static Property Type2 = new Property(8, String.class, "type2", false, "TYPE2");
        public final static Property Enter = new Property(9, String.class, "enter", false, "ENTER");
        public final static Property Out = new Property(10, String.class, "out", false, "OUT");
        public final static Property Dubai = new Property(11, String.class, "dubai", false, "DUBAI");
    }

    public MusicDowloadInfoDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The schema has no key or unique constraint, so it does not stop several rows from
        // sharing one SONG_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_DOWLOAD_INFO\" ("
                + "\"NAME\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"PATH\" TEXT,"
                + "\"SONG_ID\" TEXT,"
                + "\"CONTENT\" TEXT,"
                + "\"CUT\" TEXT,"
                + "\"CUT_PATH\" TEXT,"
                + "\"TYPE1\" TEXT,"
                + "\"TYPE2\" TEXT,"
                + "\"ENTER\" TEXT,"
                + "\"OUT\" TEXT,"
                + "\"DUBAI\" TEXT);");
    }

    /**
     * Returns the field values in Properties ordinal order, so entry i binds to statement slot
     * i+1. Adding a column means adding it here, in createTable, in Properties and in readEntity,
     * all at matching positions.
     */
    private static String[] values(MusicDowloadInfo entity) {
        return new String[]{entity.getName(), entity.getUrl(), entity.getPath(), entity.getSong_id(),
                entity.getContent(), entity.getCut(), entity.getCut_path(), entity.getType1(),
                entity.getType2(), entity.getEnter(), entity.getOut(), entity.getDubai()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicDowloadInfo entity) {
        // Clearing first keeps null fields as NULL rather than the previous entity's value,
        // because the loop skips null entries.
        stmt.clearBindings();
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicDowloadInfo entity) {
        // Same positional binding as the overload above, applied to the platform SQLiteStatement.
        stmt.clearBindings();
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the key is always null.
        return null;
    }

    @Override
    public MusicDowloadInfo readEntity(Cursor cursor, int offset) {
        MusicDowloadInfo entity = new MusicDowloadInfo();
        // Delegates to the in-place reader, so both readers share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicDowloadInfo entity, int offset) {
        // The first column sits at offset itself, not offset+1 as in MusicDao, because no key
        // column comes before it.
        entity.setName(readString(cursor, offset));
        entity.setUrl(readString(cursor, offset + 1));
        entity.setPath(readString(cursor, offset + 2));
        entity.setSong_id(readString(cursor, offset + 3));
        entity.setContent(readString(cursor, offset + 4));
        entity.setCut(readString(cursor, offset + 5));
        entity.setCut_path(readString(cursor, offset + 6));
        entity.setType1(readString(cursor, offset + 7));
        entity.setType2(readString(cursor, offset + 8));
        entity.setEnter(readString(cursor, offset + 9));
        entity.setOut(readString(cursor, offset + 10));
        entity.setDubai(readString(cursor, offset + 11));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Void updateKeyAfterInsert(MusicDowloadInfo entity, long rowId) {
        // 没有主键
        return null;
    }

    @Override
    public Void getKey(MusicDowloadInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(MusicDowloadInfo entity) {
        // With no key, changes cannot be made by key-based update. DbDowloadInfo deletes by song
        // id instead, and callers insert again afterwards.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
