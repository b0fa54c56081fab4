/*
 * Single data-access object for the global alarm table, with columns _id, type, content and
 * enable, built on BaseDao. DatabaseOpenHelper calls createTable on a fresh install and on
 * upgrade. Read methods build a SELECT through QueryBuilder with the four default columns and pass
 * it to queryList or queryFirst; write methods call BaseDao's insert, update or delete with the
 * table name, and failures come back as -1 or an empty result.
 */
package jp.co.weltalin.android.vassist.data.repository.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class GlobalAlarmDao extends BaseDao {
    
    public static final String TABLE_NAME = "table_global_alarm";
    
    private static GlobalAlarmDao instance;
    
    private GlobalAlarmDao() { }
    
    /**
     * A null array selects the four table columns; otherwise the given columns are used as they
     * are.
     */
    private QueryBuilder buildQuery(String[] columns) {
        if (columns == null) {
            columns = new String[] {
                "_id",
                "type",
                "content",
                "enable"};
        }
        QueryBuilder query = new QueryBuilder();
        query.columns(columns);
        query.table(TABLE_NAME);
        return query;
    }
    
    /**
     * IF NOT EXISTS lets both onCreate and the version-4 upgrade step run this when the table
     * already exists; any error is ignored.
     */
    protected static void createTable(SQLiteDatabase db) {
        try {
            String createTable = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type INTEGER, " +
                "content TEXT, " +
                "enable INTEGER" +
                ")";
            db.execSQL(createTable);
        } catch (Exception e) {
            // pass
        }
    }
    
    static {
        // The instance is made when the class loads, which also runs the BaseDao constructor and
        // so asks CommonApplication for its instance at that moment.
        GlobalAlarmDao.instance = new GlobalAlarmDao();
    }
    
    public static GlobalAlarmDao getInstance() {
        return GlobalAlarmDao.instance;
    }
    
    public int deleteWhere(String where) {
        return super.delete(TABLE_NAME, where);
    }
    /**
     * A null clause makes BaseDao delete every row in the table.
     */
    public int deleteAll() {
        return this.deleteWhere(null);
    }
    public int deleteById(long id) {
        return this.deleteWhere("_id = " + id);
    }
    
    /**
     * Returns all alarms in ascending _id order, or an empty list on error.
     */
    public List<ContentValues> getAll() {
        QueryBuilder query = this.buildQuery(null);
        query.orderBy("_id", false);
        return super.queryList(query.build(), null);
    }
    /**
     * Returns empty ContentValues when no row has this id.
     */
    public ContentValues getById(long id) {
        QueryBuilder query = this.buildQuery(null);
        query.where("_id = " + (int) id);
        return super.queryFirst(query.build(), null);
    }
    /**
     * Only rows whose enable column holds 1 are returned, oldest _id first.
     */
    public List<ContentValues> getEnabled() {
        QueryBuilder query = this.buildQuery(null);
        query.where("enable = 1");
        query.orderBy("_id", false);
        return super.queryList(query.build(), null);
    }
    
    public long insertAlarm(ContentValues values) {
        return super.insert(TABLE_NAME, values);
    }
    
    /**
     * The id is passed as a bound argument; returns the number of rows changed, or -1 on error.
     */
    public long updateById(ContentValues alarm, long id) {
        return super.update(TABLE_NAME, alarm, "_id=?", new String[]{Long.toString(id)});
    }
}
