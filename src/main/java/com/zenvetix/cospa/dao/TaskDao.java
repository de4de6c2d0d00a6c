/*
 * Maps Task objects to rows of the SQLite table TASK through the greenDAO AbstractDao base class.
 * createTable defines 23 columns; the bindValues overloads copy an entity's fields into statement
 * parameters 1 to 23; the readEntity overloads copy cursor columns offset+0 to offset+22 back into
 * a Task. Four orderings must stay in step: the Property ordinals, the column order in CREATE
 * TABLE, the bind index (always ordinal plus one) and the cursor offset (ordinal itself). After an
 * insert, updateKeyAfterInsert writes the new row id into the entity, and getKey and hasKey read
 * it back from there.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.Task;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type is the _id column, read through readKey and set through updateKeyAfterInsert.
 */
public class TaskDao extends AbstractDao<Task, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: keyProperty has ordinal 1, so it is bound
         * as parameter 2 and read at cursor offset+1. Only idProperty passes true, marking it as
         * the primary key, and the last argument is the SQL column name that queries refer to.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property keyProperty = new Property(1, String.class, "key", false, "KEY");
        public final static Property pathProperty = new Property(2, String.class, "path", false, "PATH");
        public final static Property titleProperty = new Property(3, String.class, "title", false, "TITLE");
        /**
         * progress, max, state and durChapterIndex are primitive ints, so they can never be null
         * and map to the NOT NULL INTEGER columns.
         */
        public final static Property progressProperty = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property maxProperty = new Property(5, int.class, "max", false, "MAX");
        public final static Property sourceProperty = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property noteUrlProperty = new Property(7, String.class, "noteUrl", false, "NOTE_URL");
        public final static Property stateProperty = new Property(8, int.class, "state", false, "STATE");
        public final static Property nameProperty = new Property(9, String.class, "name", false, "NAME");
        public final static Property durChapterIndexProperty = new Property(10, int.class, "durChapterIndex", false, "DUR_CHAPTER_INDEX");
        public final static Property parentIdStringProperty = new Property(11, String.class, "parentIdString", false, "PARENT_ID_STRING");
        public final static Property parentNameStringProperty = new Property(12, String.class, "parentNameString", false, "PARENT_NAME_STRING");
        public final static Property chapterIdProperty = new Property(13, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property durChapterUrlProperty = new Property(14, String.class, "durChapterUrl", false, "DUR_CHAPTER_URL");
        public final static Property durChapterNameProperty = new Property(15, String.class, "durChapterName", false, "DUR_CHAPTER_NAME");
        public final static Property nextChapterUrlProperty = new Property(16, String.class, "nextChapterUrl", false, "NEXT_CHAPTER_URL");
        public final static Property variableProperty = new Property(17, String.class, "variable", false, "VARIABLE");
        public final static Property tagProperty = new Property(18, String.class, "tag", false, "TAG");
        /**
         * start and end are boxed Long, unlike the int fields, so they can hold null and map to
         * nullable INTEGER columns.
         */
        public final static Property startProperty = new Property(19, Long.class, "start", false, "START");
        public final static Property endProperty = new Property(20, Long.class, "end", false, "END");
        public final static Property comicInfoUrlProperty = new Property(21, String.class, "comicInfoUrl", false, "COMIC_INFO_URL");
        public final static Property errorMessageProperty = new Property(22, String.class, "errorMessage", false, "ERROR_MESSAGE");
    }


    /**
     * Builds the DAO from table metadata alone, with no session attached.
     */
    public TaskDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Attaches the session as well, so the base class can work with the session's other DAOs.
     */
    public TaskDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has TASK does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY, PATH, TITLE and the four int columns are NOT NULL, matching the unconditional binds
        // and unchecked reads below. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a
        // fresh, never-reused id when none is given.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT NOT NULL ," + // 1: key
                "\"PATH\" TEXT NOT NULL ," + // 2: path
                "\"TITLE\" TEXT NOT NULL ," + // 3: title
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"MAX\" INTEGER NOT NULL ," + // 5: max
                "\"SOURCE\" TEXT," + // 6: source
                "\"NOTE_URL\" TEXT," + // 7: noteUrl
                "\"STATE\" INTEGER NOT NULL ," + // 8: state
                "\"NAME\" TEXT," + // 9: name
                "\"DUR_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 10: durChapterIndex
                "\"PARENT_ID_STRING\" TEXT," + // 11: parentIdString
                "\"PARENT_NAME_STRING\" TEXT," + // 12: parentNameString
                "\"CHAPTER_ID\" TEXT," + // 13: chapterId
                "\"DUR_CHAPTER_URL\" TEXT," + // 14: durChapterUrl
                "\"DUR_CHAPTER_NAME\" TEXT," + // 15: durChapterName
                "\"NEXT_CHAPTER_URL\" TEXT," + // 16: nextChapterUrl
                "\"VARIABLE\" TEXT," + // 17: variable
                "\"TAG\" TEXT," + // 18: tag
                "\"START\" INTEGER," + // 19: start
                "\"END\" INTEGER," + // 20: end
                "\"COMIC_INFO_URL\" TEXT," + // 21: comicInfoUrl
                "\"ERROR_MESSAGE\" TEXT);"); // 22: errorMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Task entity) {
        // The statement may be reused across entities, and nullable fields are skipped rather than
        // bound. Clearing first makes every skipped parameter NULL; without it a null field would
        // silently keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the row is inserted with a NULL _id and SQLite
        // generates one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // key, path and title are bound with no null check because their columns are NOT NULL; a
        // null value here fails the bind or the insert.
        stmt.bindString(2, entity.getKey());
        stmt.bindString(3, entity.getPath());
        stmt.bindString(4, entity.getTitle());
        // The int fields widen to long, which is the only integer bind the statement offers.
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getMax());
 
        // Each nullable text field follows the same pattern: bind only when non-null, otherwise
        // leave the cleared parameter as NULL.
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(8, noteUrl);
        }
        stmt.bindLong(9, entity.getState());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
        stmt.bindLong(11, entity.getDurChapterIndex());
 
        String parentIdString = entity.getParentIdString();
        if (parentIdString != null) {
            stmt.bindString(12, parentIdString);
        }
 
        String parentNameString = entity.getParentNameString();
        if (parentNameString != null) {
            stmt.bindString(13, parentNameString);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(14, chapterId);
        }
 
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            stmt.bindString(15, durChapterUrl);
        }
 
        String durChapterName = entity.getDurChapterName();
        if (durChapterName != null) {
            stmt.bindString(16, durChapterName);
        }
 
        String nextChapterUrl = entity.getNextChapterUrl();
        if (nextChapterUrl != null) {
            stmt.bindString(17, nextChapterUrl);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(18, variable);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(19, tag);
        }
 
        // start and end are Long; unboxing happens only after the null check, so a null value
        // becomes a NULL column rather than a NullPointerException.
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(20, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(21, end);
        }
 
        String comicInfoUrl = entity.getComicInfoUrl();
        if (comicInfoUrl != null) {
            stmt.bindString(22, comicInfoUrl);
        }
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            // Parameter 23 is the last one and corresponds to cursor column offset+22 in
            // readEntity.
            stmt.bindString(23, errorMessage);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
     * column change must be made in both overloads identically.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Task entity) {
        // Android's bindString rejects a null value with IllegalArgumentException, so the null
        // checks below are required, and key, path and title must never be null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getKey());
        stmt.bindString(3, entity.getPath());
        stmt.bindString(4, entity.getTitle());
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getMax());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String noteUrl = entity.getNoteUrl();
        if (noteUrl != null) {
            stmt.bindString(8, noteUrl);
        }
        stmt.bindLong(9, entity.getState());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
        stmt.bindLong(11, entity.getDurChapterIndex());
 
        String parentIdString = entity.getParentIdString();
        if (parentIdString != null) {
            stmt.bindString(12, parentIdString);
        }
 
        String parentNameString = entity.getParentNameString();
        if (parentNameString != null) {
            stmt.bindString(13, parentNameString);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(14, chapterId);
        }
 
        String durChapterUrl = entity.getDurChapterUrl();
        if (durChapterUrl != null) {
            stmt.bindString(15, durChapterUrl);
        }
 
        String durChapterName = entity.getDurChapterName();
        if (durChapterName != null) {
            stmt.bindString(16, durChapterName);
        }
 
        String nextChapterUrl = entity.getNextChapterUrl();
        if (nextChapterUrl != null) {
            stmt.bindString(17, nextChapterUrl);
        }
 
        String variable = entity.getVariable();
        if (variable != null) {
            stmt.bindString(18, variable);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(19, tag);
        }
 
        Long start = entity.getStart();
        if (start != null) {
            stmt.bindLong(20, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(21, end);
        }
 
        String comicInfoUrl = entity.getComicInfoUrl();
        if (comicInfoUrl != null) {
            stmt.bindString(22, comicInfoUrl);
        }
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(23, errorMessage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of _id in the cursor's row, so the key is read without building the
        // whole entity; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Passes the 23 values to Task's constructor positionally, so the argument order must
        // match the constructor's parameters. offset lets a row hold the Task columns after other
        // columns, for example when offset is 5, _id is read at column 5 and errorMessage at
        // column 27. Nullable columns are checked with isNull first, and NOT NULL columns are read
        // directly.
        Task entity = new Task(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // key
            cursor.getString(offset + 2), // path
            cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4), // progress
            cursor.getInt(offset + 5), // max
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // noteUrl
            cursor.getInt(offset + 8), // state
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.getInt(offset + 10), // durChapterIndex
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentIdString
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // parentNameString
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // chapterId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // durChapterUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // durChapterName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nextChapterUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // variable
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tag
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // start
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // end
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // comicInfoUrl
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // errorMessage
        );
        // A new Task is returned for each call; the in-place overload below fills an existing one
        // instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Overwrites every field of an existing Task, including nullable ones set back to null, so
        // none keeps a value from the row it held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check, relying on the NOT NULL constraint on KEY.
        entity.setKey(cursor.getString(offset + 1));
        entity.setPath(cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        // getInt is used for the int columns; a NOT NULL column never yields a missing value here.
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setMax(cursor.getInt(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNoteUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDurChapterIndex(cursor.getInt(offset + 10));
        entity.setParentIdString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParentNameString(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChapterId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDurChapterUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDurChapterName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNextChapterUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVariable(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // A NULL START column sets null instead of letting getLong return a number.
        entity.setStart(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setEnd(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setComicInfoUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // The last column, offset+22, matches bind parameter 23.
        entity.setErrorMessage(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    @Override
    public final Long updateKeyAfterInsert(Task entity, long rowId) {
        // The SQLite row id is stored as the id, because an INTEGER PRIMARY KEY column is the
        // rowid itself; the same value is returned as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Task entity) {
        // Returns null for a null entity as well as for a Task whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Task entity) {
        // Unlike getKey this dereferences entity directly, so a null entity throws
        // NullPointerException. It is false for a Task with no id yet and true once
        // updateKeyAfterInsert has set one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, marking Task as changeable through setters, which updateKeyAfterInsert and
        // the in-place readEntity rely on.
        return true;
    }
    
}
