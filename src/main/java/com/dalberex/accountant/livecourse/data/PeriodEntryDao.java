/*
 * Maps PeriodEntry objects to rows of PERIOD_ENTRY for greenDAO: createTable and dropTable shape
 * the table, bindValues writes an entity into a prepared insert or update statement, and
 * readEntity fills one back from a cursor. Property ordinals, CREATE TABLE column order, bind
 * positions and cursor offsets all address columns by position, so they must stay in the same
 * order. Nullable object fields round-trip as NULL, while the boolean and int fields are always
 * written.
 */
package com.dalberex.accountant.livecourse.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PERIOD_ENTRY", in greenDAO's generated shape (PeriodEntry has no annotations, so
 * nothing generates it), but with one binder and one reader serving both of their forms. The id
 * is the row id and is set on the entity after an insert.
 */
public class PeriodEntryDao extends AbstractDao<PeriodEntry, Long> {

    /**
     * DaoConfig reads this static field by reflection, so its value must match the table created
     * below.
     */
    public static final String TABLENAME = "PERIOD_ENTRY";

    /**
     * Properties of entity PeriodEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the row, matching the offsets in readEntity; id
         * maps to column _id and is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property C_id = new Property(1, String.class, "c_id", false, "C_ID");
        public final static Property C_name = new Property(2, String.class, "c_name", false, "C_NAME");
        public final static Property C_teacher_name = new Property(3, String.class, "c_teacher_name", false, "C_TEACHER_NAME");
        public final static Property Subject = new Property(4, String.class, "subject", false, "SUBJECT");
        public final static Property Studenttoken = new Property(5, String.class, "studenttoken", false, "STUDENTTOKEN");
        public final static Property Startdate = new Property(6, String.class, "startdate", false, "STARTDATE");
        public final static Property Invaliddate = new Property(7, String.class, "invaliddate", false, "INVALIDDATE");
        public final static Property Room_id = new Property(8, String.class, "room_id", false, "ROOM_ID");
        public final static Property Number = new Property(9, String.class, "number", false, "NUMBER");
        public final static Property Video_type = new Property(10, String.class, "video_type", false, "VIDEO_TYPE");
        public final static Property Download_id = new Property(11, String.class, "download_id", false, "DOWNLOAD_ID");
        public final static Property LocalPath = new Property(12, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * Primitive boolean and int properties cannot be null, hence the NOT NULL columns and the
         * unchecked reads below.
         */
        public final static Property IsAllLive = new Property(13, boolean.class, "isAllLive", false, "IS_ALL_LIVE");
        public final static Property IsTitle = new Property(14, boolean.class, "isTitle", false, "IS_TITLE");
        public final static Property InType = new Property(15, int.class, "inType", false, "IN_TYPE");
        public final static Property DownloadStatus = new Property(16, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        /**
         * A new property would take ordinal 19 and must also be appended in createTable, bound at
         * position 20 and read at offset + 19.
         */
        public final static Property T = new Property(17, String.class, "t", false, "T");
        public final static Property S = new Property(18, String.class, "s", false, "S");
    }


    public PeriodEntryDao(DaoConfig config) {
        super(config);
    }

    public PeriodEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless; without it SQLite throws on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so a row inserted with a NULL
        // id gets a new id chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"C_ID\" TEXT ," + // 1: c_id
                "\"C_NAME\" TEXT ," + // 2: c_name
                "\"C_TEACHER_NAME\" TEXT ," + // 3: c_teacher_name
                "\"SUBJECT\" TEXT ," + // 4: subject
                "\"STUDENTTOKEN\" TEXT ," + // 5: studenttoken
                "\"STARTDATE\" TEXT ," + // 6: startdate
                "\"INVALIDDATE\" TEXT ," + // 7: invaliddate
                "\"ROOM_ID\" TEXT ," + // 8: room_id
                "\"NUMBER\" TEXT ," + // 9: number
                "\"VIDEO_TYPE\" TEXT ," + // 10: video_type
                "\"DOWNLOAD_ID\" TEXT ," + // 11: download_id
                "\"LOCAL_PATH\" TEXT ," + // 12: localPath
                "\"IS_ALL_LIVE\" INTEGER NOT NULL ," + // 13: isAllLive
                "\"IS_TITLE\" INTEGER NOT NULL ," + // 14: isTitle
                "\"IN_TYPE\" INTEGER NOT NULL ," + // 15: inType
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 16: downloadStatus
                "\"T\" TEXT ," + // 17: t
                "\"S\" TEXT);"); // 18: s
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERIOD_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodEntry entity) {
        // Statements are reused, so old bindings are cleared first; a null field skipped below
        // then goes in as NULL, not the previous entity's value.
        stmt.clearBindings();

        // Bind positions are 1-based, one above the property ordinal: id, ordinal 0, binds at 1.
        Long id = entity.getId();
        // An unbound id stays NULL, letting SQLite assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String c_id = entity.getC_id();
        if (c_id != null) {
            stmt.bindString(2, c_id);
        }

        String c_name = entity.getC_name();
        if (c_name != null) {
            stmt.bindString(3, c_name);
        }

        String c_teacher_name = entity.getC_teacher_name();
        if (c_teacher_name != null) {
            stmt.bindString(4, c_teacher_name);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }

        String studenttoken = entity.getStudenttoken();
        if (studenttoken != null) {
            stmt.bindString(6, studenttoken);
        }

        String startdate = entity.getStartdate();
        if (startdate != null) {
            stmt.bindString(7, startdate);
        }

        String invaliddate = entity.getInvaliddate();
        if (invaliddate != null) {
            stmt.bindString(8, invaliddate);
        }

        String room_id = entity.getRoom_id();
        if (room_id != null) {
            stmt.bindString(9, room_id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(10, number);
        }

        String video_type = entity.getVideo_type();
        if (video_type != null) {
            stmt.bindString(11, video_type);
        }

        String download_id = entity.getDownload_id();
        if (download_id != null) {
            stmt.bindString(12, download_id);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
        // Booleans are stored as 1 or 0; readEntity maps any non-zero value back to true.
        stmt.bindLong(14, entity.getIsAllLive() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsTitle() ? 1L: 0L);
        // Primitive ints are always bound, so these NOT NULL columns never receive NULL.
        stmt.bindLong(16, entity.getInType());
        stmt.bindLong(17, entity.getDownloadStatus());

        String t = entity.getT();
        if (t != null) {
            stmt.bindString(18, t);
        }

        String s = entity.getS();
        if (s != null) {
            // Position 19, the last of the 19 columns.
            stmt.bindString(19, s);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PeriodEntry entity) {
        // Wraps the platform statement and delegates, so the column positions live in one binder.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is the first of them,
        // and a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PeriodEntry readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument form so both readers share one column mapping.
        PeriodEntry entity = new PeriodEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PeriodEntry entity, int offset) {
        // The isNull check keeps NULL as null, since getLong returns a primitive and cannot
        // express it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setC_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setC_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setC_teacher_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubject(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudenttoken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartdate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInvaliddate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRoom_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideo_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownload_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // No isNull check: these columns are NOT NULL and the fields primitive.
        entity.setIsAllLive(cursor.getShort(offset + 13) != 0);
        entity.setIsTitle(cursor.getShort(offset + 14) != 0);
        // Reads back exactly the ints bound at positions 16 and 17.
        entity.setInType(cursor.getInt(offset + 15));
        entity.setDownloadStatus(cursor.getInt(offset + 16));
        entity.setT(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setS(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(PeriodEntry entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PeriodEntry entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeriodEntry entity) {
        // Unlike getKey it dereferences the entity directly; an entity whose id is null counts as
        // not yet stored, so save inserts it rather than updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
