/*
 * Keeps a history of records in the SQLite table "table_history" through one shared instance built
 * on BaseDao's insert, update, delete, query and raw-SQL helpers. Static helpers create the table
 * and add the good and face_detail columns, each swallowing any exception so a failed statement
 * does not reach the caller. Query methods assemble their statements with QueryBuilder and hand
 * them to queryList or queryFirst. The latest and recent queries keep only rows whose type is 1.
 */
package jp.co.weltalin.android.vassist.data.repository.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class HistoryDatabase extends BaseDao {
    private static HistoryDatabase instance;

    protected HistoryDatabase() {
    }

    /**
     * Declared synchronized so concurrent first calls build only one instance.
     */
    public static synchronized HistoryDatabase getInstance() {
        if (instance == null) {
            instance = new HistoryDatabase();
        }
        return instance;
    }

    /**
     * The created table already has good and face_detail, so running the add-column helpers on it
     * afterwards fails inside and is ignored.
     */
    protected static void createHistoryTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append("table_history").append(" (")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("type").append(" INTEGER,")
                    .append("status").append(" INTEGER,")
                    .append("reply_id").append(" TEXT,")
                    .append("answer_text").append(" TEXT,")
                    .append("kana").append(" TEXT,")
                    .append("html").append(" TEXT,")
                    .append("view").append(" TEXT,")
                    .append("share").append(" TEXT,")
                    .append("spaceid").append(" TEXT,")
                    .append("method").append(" TEXT,")
                    .append("client_option").append(" TEXT,")
                    .append("talk_option").append(" TEXT,")
                    .append("hash").append(" TEXT,")
                    .append("intext").append(" TEXT,")
                    .append("intext_detail").append(" TEXT,")
                    .append("intext_uttid").append(" TEXT,")
                    .append("context_lifetime").append(" TEXT,")
                    .append("response_time").append(" TEXT,")
                    .append("unixtime").append(" TEXT,")
                    .append("notification_icon").append(",")
                    .append("delete_flag").append(" INTEGER DEFAULT 0,")
                    .append("good").append(" INTEGER DEFAULT -1,")
                    .append("face_detail").append(" TEXT)");
            // Any failure, such as the table already existing when there is no IF NOT EXISTS, is
            // caught and dropped.
            db.execSQL(sb.toString());
        } catch (Exception e) {
        }
    }

    protected static void addGoodColumn(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append("table_history")
                    .append(" ADD COLUMN ").append("good").append(" INTEGER DEFAULT -1");
            // If the column already exists, SQLite rejects the ALTER, and the catch below ignores
            // that.
            db.execSQL(sb.toString());
        } catch (Exception e) {
        }
    }

    protected static void addFaceDetailColumn(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append("table_history")
                    .append(" ADD COLUMN ").append("face_detail").append(" TEXT");
            db.execSQL(sb.toString());
        } catch (Exception e) {
        }
    }

    public int deleteAll() {
        // AUTOINCREMENT ids start at 1, so "_id > -1" matches every row. The count returned is
        // whatever BaseDao.delete reports.
        return deleteWhere("_id > -1");
    }

    public void deleteById(long id) {
        deleteWhere("_id = " + id);
    }

    public int deleteWhere(String where) {
        return super.delete("table_history", where);
    }

    /**
     * In SQLite LIMIT -1 means no limit, so the subquery skips the history_num highest ids and
     * selects all the rest for deletion. Example: with 120 rows and history_num 100, the 20 rows
     * with the lowest ids are deleted; history_num 0 empties the table.
     */
    public void trimHistory(int history_num) {
        final StringBuilder sb = new StringBuilder();

        sb.append("delete from ").append("table_history")
                .append(" where _id in (select _id from ")
                .append("table_history")
                .append(" order by _id desc limit -1 offset ")
                .append(history_num).append(")");

        execSql(sb.toString());
    }

    public List<ContentValues> queryAll(final String[] columns) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(columns);
        queryBuilder.table("table_history");
        // unixtime is a TEXT column, so SQLite orders it by string comparison.
        queryBuilder.orderBy("unixtime", false);
        return queryList(queryBuilder.build(), null);
    }

    public ContentValues queryById(final String[] columns, long id) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(columns);
        queryBuilder.table("table_history");
        queryBuilder.where("_id = " + id);
        return queryFirst(queryBuilder.build(), null);
    }

    public ContentValues queryLatest(final String[] columns) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(columns);
        queryBuilder.table("table_history");
        queryBuilder.where("type = 1");
        // sortを追加
        queryBuilder.orderBy("_id", true);
        queryBuilder.limit(1);
        return queryFirst(queryBuilder.build(), null);
    }

    public List<ContentValues> queryRecent(final String[] columns) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.columns(columns);
        queryBuilder.table("table_history");
        queryBuilder.where("type = 1");
        // sortを追加
        queryBuilder.orderBy("_id", true);
        // Uses the same filter and ordering as queryLatest but returns up to three rows.
        queryBuilder.limit(3);
        return queryList(queryBuilder.build(), null);
    }

    public long insertRecord(ContentValues values) {
        return super.insert("table_history", values);
    }

    public long updateById(ContentValues values, long id) {
        // Here the id is bound as a parameter, whereas queryById and deleteById concatenate it
        // into the clause.
        return super.update("table_history", values, "_id=?", new String[]{Long.toString(id)});
    }

}
