/*
 * Maps ComicSourceBean objects to and from rows of the COMIC_SOURCE_BEAN SQLite table through
 * greenDAO's AbstractDao, using the bookSourceUrl string as the primary key. The Properties
 * ordinals, the column list in createTable, the 1-based parameter indexes in both bindValues
 * overloads and the 0-based cursor offsets in both readEntity overloads all describe one 45-column
 * layout, so a column can be added, removed or moved only by changing all of them together. On
 * writes AbstractDao fills an insert or update statement through bindValues. On reads it calls
 * readKey and readEntity with the position where this table's columns start in the cursor. getKey,
 * hasKey and updateKeyAfterInsert all use the URL field, so the key is always set by the caller
 * and never by SQLite's rowid.
 */
package com.zenvetix.cospa.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetix.cospa.bean.ComicSourceBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMIC_SOURCE_BEAN".
 */
public class ComicSourceBeanDao extends AbstractDao<ComicSourceBean, String> {

    /**
     * Table name used by AbstractDao; the same name is also written out literally in the SQL
     * strings of createTable and dropTable, so renaming the table means changing those strings as
     * well.
     */
    public static final String TABLENAME = "COMIC_SOURCE_BEAN";

    /**
     * Properties of entity ComicSourceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the cursor offset that readEntity adds to its base offset
         * and is one less than the statement index used in bindValues: BookSourceType has ordinal
         * 0, so it binds at index 1 and is read from offset + 0.
         */
        public final static Property BookSourceType = new Property(0, String.class, "bookSourceType", false, "BOOK_SOURCE_TYPE");
        public final static Property BookSingleThread = new Property(1, String.class, "bookSingleThread", false, "BOOK_SINGLE_THREAD");
        public final static Property BookDelayTime = new Property(2, String.class, "bookDelayTime", false, "BOOK_DELAY_TIME");
        /**
         * Only this Property carries true as its primary-key flag; ordinal 3 maps to bind index 4
         * and cursor offset + 3, the same position readKey reads.
         */
        public final static Property BookSourceUrl = new Property(3, String.class, "bookSourceUrl", true, "BOOK_SOURCE_URL");
        public final static Property BookSourceName = new Property(4, String.class, "bookSourceName", false, "BOOK_SOURCE_NAME");
        public final static Property BookSourceGroup = new Property(5, String.class, "bookSourceGroup", false, "BOOK_SOURCE_GROUP");
        public final static Property CheckUrl = new Property(6, String.class, "checkUrl", false, "CHECK_URL");
        /**
         * Declared as boxed Long, so it may be null; the matching INTEGER column has no NOT NULL
         * constraint and is bound only when a value is present.
         */
        public final static Property LastUpdateTime = new Property(7, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        /**
         * Declared as primitive int, like Weight; their columns are NOT NULL and are bound on
         * every write without a null check.
         */
        public final static Property SerialNumber = new Property(8, int.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property Weight = new Property(9, int.class, "weight", false, "WEIGHT");
        /**
         * Boolean flag kept in an INTEGER column as 1 or 0; on read any non-zero value becomes
         * true.
         */
        public final static Property Enable = new Property(10, boolean.class, "enable", false, "ENABLE");
        /**
         * From this ordinal on, every property except the last group below is a nullable String in
         * a TEXT column, bound only when non-null and read back as null when the column is NULL.
         */
        public final static Property RuleFindUrl = new Property(11, String.class, "ruleFindUrl", false, "RULE_FIND_URL");
        public final static Property RuleSearchUrl = new Property(12, String.class, "ruleSearchUrl", false, "RULE_SEARCH_URL");
        public final static Property RuleSearchList = new Property(13, String.class, "ruleSearchList", false, "RULE_SEARCH_LIST");
        public final static Property RuleSearchUrlNext = new Property(14, String.class, "ruleSearchUrlNext", false, "RULE_SEARCH_URL_NEXT");
        public final static Property RuleSearchName = new Property(15, String.class, "ruleSearchName", false, "RULE_SEARCH_NAME");
        public final static Property RuleSearchAuthor = new Property(16, String.class, "ruleSearchAuthor", false, "RULE_SEARCH_AUTHOR");
        public final static Property RuleSearchKind = new Property(17, String.class, "ruleSearchKind", false, "RULE_SEARCH_KIND");
        public final static Property RuleSearchLastChapter = new Property(18, String.class, "ruleSearchLastChapter", false, "RULE_SEARCH_LAST_CHAPTER");
        public final static Property RuleSearchCoverUrl = new Property(19, String.class, "ruleSearchCoverUrl", false, "RULE_SEARCH_COVER_URL");
        public final static Property RuleSearchCoverDecoder = new Property(20, String.class, "ruleSearchCoverDecoder", false, "RULE_SEARCH_COVER_DECODER");
        public final static Property RuleSearchNoteUrl = new Property(21, String.class, "ruleSearchNoteUrl", false, "RULE_SEARCH_NOTE_URL");
        public final static Property RuleBookName = new Property(22, String.class, "ruleBookName", false, "RULE_BOOK_NAME");
        public final static Property RuleBookAuthor = new Property(23, String.class, "ruleBookAuthor", false, "RULE_BOOK_AUTHOR");
        public final static Property RuleChapterId = new Property(24, String.class, "ruleChapterId", false, "RULE_CHAPTER_ID");
        public final static Property RuleChapterUrl = new Property(25, String.class, "ruleChapterUrl", false, "RULE_CHAPTER_URL");
        public final static Property RuleChapterUrlNext = new Property(26, String.class, "ruleChapterUrlNext", false, "RULE_CHAPTER_URL_NEXT");
        public final static Property RuleChapterParentId = new Property(27, String.class, "ruleChapterParentId", false, "RULE_CHAPTER_PARENT_ID");
        public final static Property RuleChapterParentName = new Property(28, String.class, "ruleChapterParentName", false, "RULE_CHAPTER_PARENT_NAME");
        public final static Property RuleCoverUrl = new Property(29, String.class, "ruleCoverUrl", false, "RULE_COVER_URL");
        public final static Property RuleCoverDecoder = new Property(30, String.class, "ruleCoverDecoder", false, "RULE_COVER_DECODER");
        public final static Property RuleIntroduce = new Property(31, String.class, "ruleIntroduce", false, "RULE_INTRODUCE");
        public final static Property RuleChapterList = new Property(32, String.class, "ruleChapterList", false, "RULE_CHAPTER_LIST");
        public final static Property RuleChapterName = new Property(33, String.class, "ruleChapterName", false, "RULE_CHAPTER_NAME");
        public final static Property RuleContentUrl = new Property(34, String.class, "ruleContentUrl", false, "RULE_CONTENT_URL");
        public final static Property RuleContentUrlNext = new Property(35, String.class, "ruleContentUrlNext", false, "RULE_CONTENT_URL_NEXT");
        public final static Property RuleBookContent = new Property(36, String.class, "ruleBookContent", false, "RULE_BOOK_CONTENT");
        public final static Property RuleBookContentDecoder = new Property(37, String.class, "ruleBookContentDecoder", false, "RULE_BOOK_CONTENT_DECODER");
        /**
         * Sits between rule properties; its ordinal 38 still maps to bind index 39 and cursor
         * offset + 38 like every other field.
         */
        public final static Property HttpUserAgent = new Property(38, String.class, "httpUserAgent", false, "HTTP_USER_AGENT");
        public final static Property RuleBookKind = new Property(39, String.class, "ruleBookKind", false, "RULE_BOOK_KIND");
        public final static Property RuleBookLastChapter = new Property(40, String.class, "ruleBookLastChapter", false, "RULE_BOOK_LAST_CHAPTER");
        public final static Property RuleBookUrlPattern = new Property(41, String.class, "ruleBookUrlPattern", false, "RULE_BOOK_URL_PATTERN");
        public final static Property LoginUrl = new Property(42, String.class, "loginUrl", false, "LOGIN_URL");
        public final static Property LoginUrlResult = new Property(43, String.class, "loginUrlResult", false, "LOGIN_URL_RESULT");
        /**
         * Highest ordinal; a new property would take ordinal 45, bind index 46 and cursor offset +
         * 45, and would need a matching column in createTable.
         */
        public final static Property SourceRemark = new Property(44, String.class, "sourceRemark", false, "SOURCE_REMARK");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed to AbstractDao.
     */
    public ComicSourceBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO from a DaoConfig and passes the owning DaoSession on to AbstractDao.
     */
    public ComicSourceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both CREATE TABLE and CREATE INDEX, so with ifNotExists true
        // both statements do nothing when the objects already exist; with false a second call
        // fails in SQLite because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties ordinal order. BOOK_SOURCE_URL is TEXT PRIMARY KEY NOT
        // NULL, and only SERIAL_NUMBER, WEIGHT and ENABLE are NOT NULL besides it, matching the
        // primitive int and boolean fields; all other columns accept NULL for null Java values.
        db.execSQL("CREATE TABLE " + constraint + "\"COMIC_SOURCE_BEAN\" (" + //
                "\"BOOK_SOURCE_TYPE\" TEXT," + // 0: bookSourceType
                "\"BOOK_SINGLE_THREAD\" TEXT," + // 1: bookSingleThread
                "\"BOOK_DELAY_TIME\" TEXT," + // 2: bookDelayTime
                "\"BOOK_SOURCE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 3: bookSourceUrl
                "\"BOOK_SOURCE_NAME\" TEXT," + // 4: bookSourceName
                "\"BOOK_SOURCE_GROUP\" TEXT," + // 5: bookSourceGroup
                "\"CHECK_URL\" TEXT," + // 6: checkUrl
                "\"LAST_UPDATE_TIME\" INTEGER," + // 7: lastUpdateTime
                "\"SERIAL_NUMBER\" INTEGER NOT NULL ," + // 8: serialNumber
                "\"WEIGHT\" INTEGER NOT NULL ," + // 9: weight
                "\"ENABLE\" INTEGER NOT NULL ," + // 10: enable
                "\"RULE_FIND_URL\" TEXT," + // 11: ruleFindUrl
                "\"RULE_SEARCH_URL\" TEXT," + // 12: ruleSearchUrl
                "\"RULE_SEARCH_LIST\" TEXT," + // 13: ruleSearchList
                "\"RULE_SEARCH_URL_NEXT\" TEXT," + // 14: ruleSearchUrlNext
                "\"RULE_SEARCH_NAME\" TEXT," + // 15: ruleSearchName
                "\"RULE_SEARCH_AUTHOR\" TEXT," + // 16: ruleSearchAuthor
                "\"RULE_SEARCH_KIND\" TEXT," + // 17: ruleSearchKind
                "\"RULE_SEARCH_LAST_CHAPTER\" TEXT," + // 18: ruleSearchLastChapter
                "\"RULE_SEARCH_COVER_URL\" TEXT," + // 19: ruleSearchCoverUrl
                "\"RULE_SEARCH_COVER_DECODER\" TEXT," + // 20: ruleSearchCoverDecoder
                "\"RULE_SEARCH_NOTE_URL\" TEXT," + // 21: ruleSearchNoteUrl
                "\"RULE_BOOK_NAME\" TEXT," + // 22: ruleBookName
                "\"RULE_BOOK_AUTHOR\" TEXT," + // 23: ruleBookAuthor
                "\"RULE_CHAPTER_ID\" TEXT," + // 24: ruleChapterId
                "\"RULE_CHAPTER_URL\" TEXT," + // 25: ruleChapterUrl
                "\"RULE_CHAPTER_URL_NEXT\" TEXT," + // 26: ruleChapterUrlNext
                "\"RULE_CHAPTER_PARENT_ID\" TEXT," + // 27: ruleChapterParentId
                "\"RULE_CHAPTER_PARENT_NAME\" TEXT," + // 28: ruleChapterParentName
                "\"RULE_COVER_URL\" TEXT," + // 29: ruleCoverUrl
                "\"RULE_COVER_DECODER\" TEXT," + // 30: ruleCoverDecoder
                "\"RULE_INTRODUCE\" TEXT," + // 31: ruleIntroduce
                "\"RULE_CHAPTER_LIST\" TEXT," + // 32: ruleChapterList
                "\"RULE_CHAPTER_NAME\" TEXT," + // 33: ruleChapterName
                "\"RULE_CONTENT_URL\" TEXT," + // 34: ruleContentUrl
                "\"RULE_CONTENT_URL_NEXT\" TEXT," + // 35: ruleContentUrlNext
                "\"RULE_BOOK_CONTENT\" TEXT," + // 36: ruleBookContent
                "\"RULE_BOOK_CONTENT_DECODER\" TEXT," + // 37: ruleBookContentDecoder
                "\"HTTP_USER_AGENT\" TEXT," + // 38: httpUserAgent
                "\"RULE_BOOK_KIND\" TEXT," + // 39: ruleBookKind
                "\"RULE_BOOK_LAST_CHAPTER\" TEXT," + // 40: ruleBookLastChapter
                "\"RULE_BOOK_URL_PATTERN\" TEXT," + // 41: ruleBookUrlPattern
                "\"LOGIN_URL\" TEXT," + // 42: loginUrl
                "\"LOGIN_URL_RESULT\" TEXT," + // 43: loginUrlResult
                "\"SOURCE_REMARK\" TEXT);"); // 44: sourceRemark
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMIC_SOURCE_BEAN_BOOK_SOURCE_URL" +
                " ON \"COMIC_SOURCE_BEAN\"" +
                " (\"BOOK_SOURCE_URL\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, SQLite rejects the statement; SQLite also drops
        // the table's indexes together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMIC_SOURCE_BEAN\"";
        // Runs the DROP immediately on the given Database; any rows in the table are lost.
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from one entity, binding each field at index
     * ordinal + 1. Null object fields are skipped rather than bound, so their parameters stay NULL
     * only because clearBindings runs first.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ComicSourceBean entity) {
        // Statements may be reused across entities; without clearing, a field that is null in this
        // entity would keep the value bound for the previous one.
        stmt.clearBindings();
 
        // Null strings are left unbound and so are written as NULL.
        String bookSourceType = entity.getBookSourceType();
        if (bookSourceType != null) {
            stmt.bindString(1, bookSourceType);
        }
 
        String bookSingleThread = entity.getBookSingleThread();
        if (bookSingleThread != null) {
            stmt.bindString(2, bookSingleThread);
        }
 
        String bookDelayTime = entity.getBookDelayTime();
        if (bookDelayTime != null) {
            stmt.bindString(3, bookDelayTime);
        }
 
        // Primary key at index 4; if it is null the parameter stays NULL, and the NOT NULL
        // constraint on BOOK_SOURCE_URL makes the insert fail in SQLite.
        String bookSourceUrl = entity.getBookSourceUrl();
        if (bookSourceUrl != null) {
            stmt.bindString(4, bookSourceUrl);
        }
 
        String bookSourceName = entity.getBookSourceName();
        if (bookSourceName != null) {
            stmt.bindString(5, bookSourceName);
        }
 
        String bookSourceGroup = entity.getBookSourceGroup();
        if (bookSourceGroup != null) {
            stmt.bindString(6, bookSourceGroup);
        }
 
        String checkUrl = entity.getCheckUrl();
        if (checkUrl != null) {
            stmt.bindString(7, checkUrl);
        }
 
        // Boxed Long: unboxed into bindLong only after the null check, so a missing time becomes
        // NULL instead of throwing.
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(8, lastUpdateTime);
        }
        // serialNumber and weight are primitive ints widened to long; they have no null case and
        // are always bound.
        stmt.bindLong(9, entity.getSerialNumber());
        stmt.bindLong(10, entity.getWeight());
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 check in readEntity.
        stmt.bindLong(11, entity.getEnable() ? 1L: 0L);
 
        // Every remaining field is a nullable string bound at ordinal + 1; for example ruleFindUrl
        // has ordinal 11, so it goes to index 12.
        String ruleFindUrl = entity.getRuleFindUrl();
        if (ruleFindUrl != null) {
            stmt.bindString(12, ruleFindUrl);
        }
 
        String ruleSearchUrl = entity.getRuleSearchUrl();
        if (ruleSearchUrl != null) {
            stmt.bindString(13, ruleSearchUrl);
        }
 
        String ruleSearchList = entity.getRuleSearchList();
        if (ruleSearchList != null) {
            stmt.bindString(14, ruleSearchList);
        }
 
        String ruleSearchUrlNext = entity.getRuleSearchUrlNext();
        if (ruleSearchUrlNext != null) {
            stmt.bindString(15, ruleSearchUrlNext);
        }
 
        String ruleSearchName = entity.getRuleSearchName();
        if (ruleSearchName != null) {
            stmt.bindString(16, ruleSearchName);
        }
 
        String ruleSearchAuthor = entity.getRuleSearchAuthor();
        if (ruleSearchAuthor != null) {
            stmt.bindString(17, ruleSearchAuthor);
        }
 
        String ruleSearchKind = entity.getRuleSearchKind();
        if (ruleSearchKind != null) {
            stmt.bindString(18, ruleSearchKind);
        }
 
        String ruleSearchLastChapter = entity.getRuleSearchLastChapter();
        if (ruleSearchLastChapter != null) {
            stmt.bindString(19, ruleSearchLastChapter);
        }
 
        String ruleSearchCoverUrl = entity.getRuleSearchCoverUrl();
        if (ruleSearchCoverUrl != null) {
            stmt.bindString(20, ruleSearchCoverUrl);
        }
 
        String ruleSearchCoverDecoder = entity.getRuleSearchCoverDecoder();
        if (ruleSearchCoverDecoder != null) {
            stmt.bindString(21, ruleSearchCoverDecoder);
        }
 
        String ruleSearchNoteUrl = entity.getRuleSearchNoteUrl();
        if (ruleSearchNoteUrl != null) {
            stmt.bindString(22, ruleSearchNoteUrl);
        }
 
        String ruleBookName = entity.getRuleBookName();
        if (ruleBookName != null) {
            stmt.bindString(23, ruleBookName);
        }
 
        String ruleBookAuthor = entity.getRuleBookAuthor();
        if (ruleBookAuthor != null) {
            stmt.bindString(24, ruleBookAuthor);
        }
 
        String ruleChapterId = entity.getRuleChapterId();
        if (ruleChapterId != null) {
            stmt.bindString(25, ruleChapterId);
        }
 
        String ruleChapterUrl = entity.getRuleChapterUrl();
        if (ruleChapterUrl != null) {
            stmt.bindString(26, ruleChapterUrl);
        }
 
        String ruleChapterUrlNext = entity.getRuleChapterUrlNext();
        if (ruleChapterUrlNext != null) {
            stmt.bindString(27, ruleChapterUrlNext);
        }
 
        String ruleChapterParentId = entity.getRuleChapterParentId();
        if (ruleChapterParentId != null) {
            stmt.bindString(28, ruleChapterParentId);
        }
 
        String ruleChapterParentName = entity.getRuleChapterParentName();
        if (ruleChapterParentName != null) {
            stmt.bindString(29, ruleChapterParentName);
        }
 
        String ruleCoverUrl = entity.getRuleCoverUrl();
        if (ruleCoverUrl != null) {
            stmt.bindString(30, ruleCoverUrl);
        }
 
        String ruleCoverDecoder = entity.getRuleCoverDecoder();
        if (ruleCoverDecoder != null) {
            stmt.bindString(31, ruleCoverDecoder);
        }
 
        String ruleIntroduce = entity.getRuleIntroduce();
        if (ruleIntroduce != null) {
            stmt.bindString(32, ruleIntroduce);
        }
 
        String ruleChapterList = entity.getRuleChapterList();
        if (ruleChapterList != null) {
            stmt.bindString(33, ruleChapterList);
        }
 
        String ruleChapterName = entity.getRuleChapterName();
        if (ruleChapterName != null) {
            stmt.bindString(34, ruleChapterName);
        }
 
        String ruleContentUrl = entity.getRuleContentUrl();
        if (ruleContentUrl != null) {
            stmt.bindString(35, ruleContentUrl);
        }
 
        String ruleContentUrlNext = entity.getRuleContentUrlNext();
        if (ruleContentUrlNext != null) {
            stmt.bindString(36, ruleContentUrlNext);
        }
 
        String ruleBookContent = entity.getRuleBookContent();
        if (ruleBookContent != null) {
            stmt.bindString(37, ruleBookContent);
        }
 
        String ruleBookContentDecoder = entity.getRuleBookContentDecoder();
        if (ruleBookContentDecoder != null) {
            stmt.bindString(38, ruleBookContentDecoder);
        }
 
        // httpUserAgent has ordinal 38, so it binds at index 39 between ruleBookContentDecoder and
        // ruleBookKind.
        String httpUserAgent = entity.getHttpUserAgent();
        if (httpUserAgent != null) {
            stmt.bindString(39, httpUserAgent);
        }
 
        String ruleBookKind = entity.getRuleBookKind();
        if (ruleBookKind != null) {
            stmt.bindString(40, ruleBookKind);
        }
 
        String ruleBookLastChapter = entity.getRuleBookLastChapter();
        if (ruleBookLastChapter != null) {
            stmt.bindString(41, ruleBookLastChapter);
        }
 
        String ruleBookUrlPattern = entity.getRuleBookUrlPattern();
        if (ruleBookUrlPattern != null) {
            stmt.bindString(42, ruleBookUrlPattern);
        }
 
        String loginUrl = entity.getLoginUrl();
        if (loginUrl != null) {
            stmt.bindString(43, loginUrl);
        }
 
        String loginUrlResult = entity.getLoginUrlResult();
        if (loginUrlResult != null) {
            stmt.bindString(44, loginUrlResult);
        }
 
        // Last parameter, index 45, matching the 45th and final column SOURCE_REMARK.
        String sourceRemark = entity.getSourceRemark();
        if (sourceRemark != null) {
            stmt.bindString(45, sourceRemark);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement type. The
     * two bodies must stay identical in index and null handling, or rows written through one
     * statement type would differ from rows written through the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ComicSourceBean entity) {
        // Cleared first for the same reason as in the other overload: skipped null fields must not
        // inherit an earlier entity's value.
        stmt.clearBindings();
 
        String bookSourceType = entity.getBookSourceType();
        if (bookSourceType != null) {
            stmt.bindString(1, bookSourceType);
        }
 
        String bookSingleThread = entity.getBookSingleThread();
        if (bookSingleThread != null) {
            stmt.bindString(2, bookSingleThread);
        }
 
        String bookDelayTime = entity.getBookDelayTime();
        if (bookDelayTime != null) {
            stmt.bindString(3, bookDelayTime);
        }
 
        // Primary key at index 4, matching BookSourceUrl's ordinal 3; a null URL leaves NULL and
        // fails the NOT NULL constraint.
        String bookSourceUrl = entity.getBookSourceUrl();
        if (bookSourceUrl != null) {
            stmt.bindString(4, bookSourceUrl);
        }
 
        String bookSourceName = entity.getBookSourceName();
        if (bookSourceName != null) {
            stmt.bindString(5, bookSourceName);
        }
 
        String bookSourceGroup = entity.getBookSourceGroup();
        if (bookSourceGroup != null) {
            stmt.bindString(6, bookSourceGroup);
        }
 
        String checkUrl = entity.getCheckUrl();
        if (checkUrl != null) {
            stmt.bindString(7, checkUrl);
        }
 
        // Bound only when present; unboxing a null Long directly into bindLong would throw.
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(8, lastUpdateTime);
        }
        // Primitive ints need no null check; both columns are NOT NULL.
        stmt.bindLong(9, entity.getSerialNumber());
        stmt.bindLong(10, entity.getWeight());
        // Stores the flag as 1 or 0 in the NOT NULL ENABLE column.
        stmt.bindLong(11, entity.getEnable() ? 1L: 0L);
 
        // Same pattern as above for all rule strings: index = ordinal + 1, skipped when null.
        String ruleFindUrl = entity.getRuleFindUrl();
        if (ruleFindUrl != null) {
            stmt.bindString(12, ruleFindUrl);
        }
 
        String ruleSearchUrl = entity.getRuleSearchUrl();
        if (ruleSearchUrl != null) {
            stmt.bindString(13, ruleSearchUrl);
        }
 
        String ruleSearchList = entity.getRuleSearchList();
        if (ruleSearchList != null) {
            stmt.bindString(14, ruleSearchList);
        }
 
        String ruleSearchUrlNext = entity.getRuleSearchUrlNext();
        if (ruleSearchUrlNext != null) {
            stmt.bindString(15, ruleSearchUrlNext);
        }
 
        String ruleSearchName = entity.getRuleSearchName();
        if (ruleSearchName != null) {
            stmt.bindString(16, ruleSearchName);
        }
 
        String ruleSearchAuthor = entity.getRuleSearchAuthor();
        if (ruleSearchAuthor != null) {
            stmt.bindString(17, ruleSearchAuthor);
        }
 
        String ruleSearchKind = entity.getRuleSearchKind();
        if (ruleSearchKind != null) {
            stmt.bindString(18, ruleSearchKind);
        }
 
        String ruleSearchLastChapter = entity.getRuleSearchLastChapter();
        if (ruleSearchLastChapter != null) {
            stmt.bindString(19, ruleSearchLastChapter);
        }
 
        String ruleSearchCoverUrl = entity.getRuleSearchCoverUrl();
        if (ruleSearchCoverUrl != null) {
            stmt.bindString(20, ruleSearchCoverUrl);
        }
 
        String ruleSearchCoverDecoder = entity.getRuleSearchCoverDecoder();
        if (ruleSearchCoverDecoder != null) {
            stmt.bindString(21, ruleSearchCoverDecoder);
        }
 
        String ruleSearchNoteUrl = entity.getRuleSearchNoteUrl();
        if (ruleSearchNoteUrl != null) {
            stmt.bindString(22, ruleSearchNoteUrl);
        }
 
        String ruleBookName = entity.getRuleBookName();
        if (ruleBookName != null) {
            stmt.bindString(23, ruleBookName);
        }
 
        String ruleBookAuthor = entity.getRuleBookAuthor();
        if (ruleBookAuthor != null) {
            stmt.bindString(24, ruleBookAuthor);
        }
 
        String ruleChapterId = entity.getRuleChapterId();
        if (ruleChapterId != null) {
            stmt.bindString(25, ruleChapterId);
        }
 
        String ruleChapterUrl = entity.getRuleChapterUrl();
        if (ruleChapterUrl != null) {
            stmt.bindString(26, ruleChapterUrl);
        }
 
        String ruleChapterUrlNext = entity.getRuleChapterUrlNext();
        if (ruleChapterUrlNext != null) {
            stmt.bindString(27, ruleChapterUrlNext);
        }
 
        String ruleChapterParentId = entity.getRuleChapterParentId();
        if (ruleChapterParentId != null) {
            stmt.bindString(28, ruleChapterParentId);
        }
 
        String ruleChapterParentName = entity.getRuleChapterParentName();
        if (ruleChapterParentName != null) {
            stmt.bindString(29, ruleChapterParentName);
        }
 
        String ruleCoverUrl = entity.getRuleCoverUrl();
        if (ruleCoverUrl != null) {
            stmt.bindString(30, ruleCoverUrl);
        }
 
        String ruleCoverDecoder = entity.getRuleCoverDecoder();
        if (ruleCoverDecoder != null) {
            stmt.bindString(31, ruleCoverDecoder);
        }
 
        String ruleIntroduce = entity.getRuleIntroduce();
        if (ruleIntroduce != null) {
            stmt.bindString(32, ruleIntroduce);
        }
 
        String ruleChapterList = entity.getRuleChapterList();
        if (ruleChapterList != null) {
            stmt.bindString(33, ruleChapterList);
        }
 
        String ruleChapterName = entity.getRuleChapterName();
        if (ruleChapterName != null) {
            stmt.bindString(34, ruleChapterName);
        }
 
        String ruleContentUrl = entity.getRuleContentUrl();
        if (ruleContentUrl != null) {
            stmt.bindString(35, ruleContentUrl);
        }
 
        String ruleContentUrlNext = entity.getRuleContentUrlNext();
        if (ruleContentUrlNext != null) {
            stmt.bindString(36, ruleContentUrlNext);
        }
 
        String ruleBookContent = entity.getRuleBookContent();
        if (ruleBookContent != null) {
            stmt.bindString(37, ruleBookContent);
        }
 
        String ruleBookContentDecoder = entity.getRuleBookContentDecoder();
        if (ruleBookContentDecoder != null) {
            stmt.bindString(38, ruleBookContentDecoder);
        }
 
        String httpUserAgent = entity.getHttpUserAgent();
        if (httpUserAgent != null) {
            stmt.bindString(39, httpUserAgent);
        }
 
        String ruleBookKind = entity.getRuleBookKind();
        if (ruleBookKind != null) {
            stmt.bindString(40, ruleBookKind);
        }
 
        String ruleBookLastChapter = entity.getRuleBookLastChapter();
        if (ruleBookLastChapter != null) {
            stmt.bindString(41, ruleBookLastChapter);
        }
 
        String ruleBookUrlPattern = entity.getRuleBookUrlPattern();
        if (ruleBookUrlPattern != null) {
            stmt.bindString(42, ruleBookUrlPattern);
        }
 
        String loginUrl = entity.getLoginUrl();
        if (loginUrl != null) {
            stmt.bindString(43, loginUrl);
        }
 
        String loginUrlResult = entity.getLoginUrlResult();
        if (loginUrlResult != null) {
            stmt.bindString(44, loginUrlResult);
        }
 
        // Final column, index 45, same as in the DatabaseStatement overload.
        String sourceRemark = entity.getSourceRemark();
        if (sourceRemark != null) {
            stmt.bindString(45, sourceRemark);
        }
    }

    /**
     * Reads only the primary key, at offset + 3 to match BookSourceUrl's ordinal 3. The offset
     * lets the same code work when this table's columns start later in a wider cursor: with offset
     * 10 it reads column 13. A NULL column gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /**
     * Builds a new entity from the cursor row starting at offset, reading the 45 columns in
     * ordinal order and passing them straight to the ComicSourceBean constructor.
     */
    @Override
    public ComicSourceBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the constructor's parameter
        // order; swapping two String arguments would still compile but silently store each value
        // in the wrong field.
        ComicSourceBean entity = new ComicSourceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookSourceType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookSingleThread
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookDelayTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookSourceUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookSourceName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookSourceGroup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // checkUrl
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // lastUpdateTime
            cursor.getInt(offset + 8), // serialNumber
            cursor.getInt(offset + 9), // weight
            cursor.getShort(offset + 10) != 0, // enable
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ruleFindUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ruleSearchUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ruleSearchList
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ruleSearchUrlNext
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ruleSearchName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ruleSearchAuthor
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ruleSearchKind
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ruleSearchLastChapter
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ruleSearchCoverUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ruleSearchCoverDecoder
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ruleSearchNoteUrl
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ruleBookName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ruleBookAuthor
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ruleChapterId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // ruleChapterUrl
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // ruleChapterUrlNext
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // ruleChapterParentId
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // ruleChapterParentName
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // ruleCoverUrl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // ruleCoverDecoder
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // ruleIntroduce
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // ruleChapterList
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // ruleChapterName
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // ruleContentUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // ruleContentUrlNext
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // ruleBookContent
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // ruleBookContentDecoder
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // httpUserAgent
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // ruleBookKind
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // ruleBookLastChapter
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // ruleBookUrlPattern
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // loginUrl
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // loginUrlResult
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44) // sourceRemark
        );
        // Returns the new object; it is not attached to any session here.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, including the key, instead
     * of creating a new object; the offsets and null handling are the same as in the
     * constructor-based overload.
     */
    @Override
    public void readEntity(Cursor cursor, ComicSourceBean entity, int offset) {
        entity.setBookSourceType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookSingleThread(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookDelayTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The key field is overwritten too, so after this call the entity carries whatever URL the
        // row holds.
        entity.setBookSourceUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSourceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookSourceGroup(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCheckUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL column becomes a null Long rather than 0, preserving the difference between "no
        // time" and zero.
        entity.setLastUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // No null check here: the column is NOT NULL, and cursor.getInt is used directly for the
        // int field.
        entity.setSerialNumber(cursor.getInt(offset + 8));
        entity.setWeight(cursor.getInt(offset + 9));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setEnable(cursor.getShort(offset + 10) != 0);
        entity.setRuleFindUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRuleSearchUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRuleSearchList(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRuleSearchUrlNext(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRuleSearchName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRuleSearchAuthor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRuleSearchKind(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRuleSearchLastChapter(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRuleSearchCoverUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRuleSearchCoverDecoder(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRuleSearchNoteUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRuleBookName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRuleBookAuthor(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRuleChapterId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRuleChapterUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRuleChapterUrlNext(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRuleChapterParentId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRuleChapterParentName(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setRuleCoverUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRuleCoverDecoder(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setRuleIntroduce(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setRuleChapterList(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setRuleChapterName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setRuleContentUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setRuleContentUrlNext(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setRuleBookContent(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setRuleBookContentDecoder(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setHttpUserAgent(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setRuleBookKind(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setRuleBookLastChapter(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setRuleBookUrlPattern(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setLoginUrl(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setLoginUrlResult(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        // Final column at offset + 44, matching SourceRemark's ordinal 44.
        entity.setSourceRemark(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
     }
    
    /**
     * Returns the entity's URL as its key, or null when the entity itself is null; a non-null
     * entity with a null URL also yields null.
     */
    @Override
    public String getKey(ComicSourceBean entity) {
        if(entity != null) {
            return entity.getBookSourceUrl();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, since it calls the getter directly; an entity whose URL is null
     * counts as having no key.
     */
    @Override
    public boolean hasKey(ComicSourceBean entity) {
        return entity.getBookSourceUrl() != null;
    }

    /**
     * Returning true tells AbstractDao that entity objects may be changed after insert, which lets
     * it call updateKeyAfterInsert.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Ignores the SQLite rowId and returns the entity's existing URL, so the key is always the
     * caller-supplied string; for example an insert that yields rowId 7 still leaves the URL as
     * the key.
     */
    @Override
    public final String updateKeyAfterInsert(ComicSourceBean entity, long rowId) {
        return entity.getBookSourceUrl();
    }
    

}
