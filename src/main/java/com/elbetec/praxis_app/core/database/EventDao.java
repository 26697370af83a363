/*
 * Maps the logbook Event entity to the SQLite table EVENT for greenDAO. createTable holds the
 * schema and Properties gives the column ordinals. bindValues writes an entity into a statement
 * and readEntity reads a cursor row back; all of them use the same fourteen-column order with UID
 * first. Dates are stored as epoch milliseconds and booleans as 0/1 integers. UID is the key:
 * greenDAO fills it from the row id after an insert, and an entity with a null UID counts as
 * having no key.
 */
package com.elbetec.praxis_app.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elbetec.praxis_app.logbook.model.Event;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO of the logbook events (table "EVENT"), in the form greenDAO generates for the entity Event.
 */
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "EVENT";

    /** The columns of the table; greenDAO reads them in ordinal order. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the fourth argument is true). The ordinals must match both
         * the CREATE TABLE order and the positions read in readEntity.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Syncid = new Property(1, Long.class, "syncid", false, "SYNCID");
        public final static Property Logbook_id = new Property(2, String.class, "logbook_id", false, "LOGBOOK_ID");
        public final static Property Start = new Property(3, Date.class, "start", false, "START");
        public final static Property Finish = new Property(4, Date.class, "finish", false, "FINISH");
        public final static Property Typ = new Property(5, String.class, "typ", false, "TYP");
        public final static Property Value = new Property(6, String.class, "value", false, "VALUE");
        public final static Property Ivalue = new Property(7, Long.class, "ivalue", false, "IVALUE");
        public final static Property Rvalue = new Property(8, Double.class, "rvalue", false, "RVALUE");
        public final static Property Lastmod = new Property(9, Date.class, "lastmod", false, "LASTMOD");
        public final static Property Comment = new Property(10, String.class, "comment", false, "COMMENT");
        /**
         * Column names follow the field names in upper case with underscores, e.g.
         * isLZDSyncRequired becomes IS_LZDSYNC_REQUIRED.
         */
        public final static Property IsLocalDeleted = new Property(11, Boolean.class, "isLocalDeleted", false, "IS_LOCAL_DELETED");
        public final static Property IsLZDSyncRequired = new Property(12, Boolean.class, "isLZDSyncRequired", false, "IS_LZDSYNC_REQUIRED");
        public final static Property Lzdid = new Property(13, String.class, "lzdid", false, "LZDID");
    }

    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if EVENT already exists. DBHolder calls it
        // only from its onCreate, which runs when the database is new.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"EVENT\" (" +
                "\"UID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SYNCID\" INTEGER," +
                "\"LOGBOOK_ID\" TEXT," +
                "\"START\" INTEGER," +
                "\"FINISH\" INTEGER," +
                "\"TYP\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"IVALUE\" INTEGER," +
                "\"RVALUE\" REAL," +
                "\"LASTMOD\" INTEGER," +
                "\"COMMENT\" TEXT," +
                "\"IS_LOCAL_DELETED\" INTEGER," +
                "\"IS_LZDSYNC_REQUIRED\" INTEGER," +
                "\"LZDID\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Event entity) {
        // Bindings from an earlier use of the statement are cleared first, so an index left
        // unbound for a null value binds as NULL instead of keeping an old value.
        stmt.clearBindings();
        Object[] values = values(entity);
        // Parameter indices count from 1, so array position i binds to parameter i + 1; uid at
        // position 0 binds to parameter 1.
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            // Dates and booleans arrive here as Long from values(). A null matches no branch and
            // stays unbound, that is NULL.
            if (v instanceof Long) stmt.bindLong(i + 1, (Long) v);
            else if (v instanceof Double) stmt.bindDouble(i + 1, (Double) v);
            else if (v instanceof String) stmt.bindString(i + 1, (String) v);
        }
    }

    /**
     * Same binding for the plain Android statement type, because greenDAO declares both overloads.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Long) stmt.bindLong(i + 1, (Long) v);
            else if (v instanceof Double) stmt.bindDouble(i + 1, (Double) v);
            else if (v instanceof String) stmt.bindString(i + 1, (String) v);
        }
    }

    /** The column values in column order: dates as milliseconds, booleans as 1/0, null stays unbound. */
    private static Object[] values(Event e) {
        // For an event whose start is epoch millisecond 1000 and whose isLocalDeleted is true,
        // positions 3 and 11 hold 1000L and 1L.
        return new Object[]{e.uid, e.syncid, e.logbook_id, time(e.start), time(e.finish), e.typ, e.value, e.ivalue,
                e.rvalue, time(e.lastmod), e.comment, flag(e.isLocalDeleted), flag(e.isLZDSyncRequired), e.lzdid};
    }

    private static Long time(Date d) {
        return d == null ? null : d.getTime();
    }

    private static Long flag(Boolean b) {
        // The nested conditional keeps null apart from false, so an unknown flag is stored as NULL
        // and not as 0.
        return b == null ? null : (b ? 1L : 0L);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset; NULL there yields a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Event readEntity(Cursor cursor, int offset) {
        Event entity = new Event();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Event entity, int offset) {
        // The offset lets an entity start anywhere in a cursor row, so each column is read at
        // offset plus its ordinal.
        entity.setUid(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSyncid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLogbook_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStart(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setFinish(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setTyp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIvalue(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRvalue(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLastmod(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any non-zero stored value reads back as true, which matches the 1/0 written by flag().
        entity.setIsLocalDeleted(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsLZDSyncRequired(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setLzdid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // UID is an INTEGER PRIMARY KEY and so equals SQLite's row id, which lets the new row id
        // become the entity's uid after an insert.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Event entity) {
        return entity != null ? entity.getUid() : null;
    }

    @Override
    protected boolean hasKey(Event entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getUid() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Updates are allowed, so rows can be changed in place by their key.
        return true;
    }
}
