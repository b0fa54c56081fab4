/*
 * Keeps analytics events in an SQLite table, EventLog, so they persist until sent. addEvent only
 * offers events to the inherited queue; rows are written by insert, which storeEvent calls, using
 * a precompiled statement. sendEvents reads up to 40 rows in ID order into a JSON array and
 * records their IDs, which are later passed to deleteEvents. flush trims the oldest rows beyond
 * bufferSize, and shouldSend reports when that size is reached. Most failure paths call reset,
 * which drops queued events and closes the database, then onThreadExit, which calls
 * Dispatcher.onBufferError.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SQLiteEventBuffer
    extends EventBuffer
{

    /**
     * Run in order by EventDbHelper.onCreate. The three DROP statements remove a RowCount table
     * and two triggers if they are present. The rest create EventLog and an index on timestamp,
     * which serves flush's ORDER BY timestamp. IF NOT EXISTS makes a rerun harmless.
     */
    private static final String[]   SQL_STATEMENTS =
    {
        "DROP TABLE IF EXISTS RowCount;",
        "DROP TRIGGER IF EXISTS test_trigger_update;",
        "DROP TRIGGER IF EXISTS test_trigger_del;",
        "CREATE TABLE IF NOT EXISTS EventLog (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "TIMESTAMP INTEGER, "
            + "TIMESTAMP_MS INTEGER, "
            + "ETYPE INTEGER, "
            + "SPACEID INTEGER, "
            + "PAGEPARAMS TEXT, "
            + "LINKDATA TEXT, "
            + "CLICKINFO TEXT, "
            + "LOGLEVEL INTEGER, "
            + "RESERVED TEXT);",
        "CREATE INDEX IF NOT EXISTS eventlog_ts_idx ON EventLog (timestamp ASC);",

    };

    private SQLiteDatabase          db                 = null;
    private EventDbHelper           helper             = null;

    /**
     * Row limit for the buffer, clamped by the constructor to the range 5 to 256. Both shouldSend
     * and flush compare the row count against it.
     */
    private int                     bufferSize         = 256;

    /**
     * Compiled once in the constructor and reused. insert and getRowCount are synchronized on this
     * instance because they share these statements.
     */
    private SQLiteStatement         insertStatement    = null;
    private SQLiteStatement         countStatement     = null;

    public SQLiteEventBuffer( final int size )
    {
        try
        {
            // The size is clamped, so new SQLiteEventBuffer(1) keeps 5 rows and new
            // SQLiteEventBuffer(1000) keeps 256.
            bufferSize = size;

            //引数を補正する
            if( bufferSize < 5 )
            {
                bufferSize = 5;
            }
            else if( bufferSize > 256 )
            {
                bufferSize = 256;
            }

            synchronized( this )
            {
                // On first use, getWritableDatabase creates the database and runs
                // EventDbHelper.onCreate, so EventLog exists before the statements below are
                // compiled against it.
                helper = new EventDbHelper( AppConfig.getInstance().appContext );
                db = helper.getWritableDatabase();

                insertStatement = db.compileStatement( "INSERT INTO EventLog ("
                                                       + "ID, "
                                                       + "TIMESTAMP, "
                                                       + "TIMESTAMP_MS, "
                                                       + "ETYPE, "
                                                       + "SPACEID, "
                                                       + "PAGEPARAMS, "
                                                       + "LINKDATA, "
                                                       + "CLICKINFO, "
                                                       + "LOGLEVEL, "
                                                       + "RESERVED) VALUES (NULL, ?, ?, ?, ?, ?, "
                                                       + "?, ?, ?, ?)" );
                countStatement = db.compileStatement( "SELECT COUNT(id) FROM EventLog" );
            }

            // Reached only if the database opened and both statements compiled. Any exception
            // above skips this and the queue thread start, leaving db null and active false.
            active = true;

            startQueueThread();
        }
        catch( final Exception e )
        {
            db = null;
            active = false;
            Utils.logException( "YSSensSQLiteEventBuffer.YSSensSQLiteEventBuffer", e );
        }
    }

    @Override
    public void reset()
    {
        try
        {
            // Queued events are discarded first, then a DUMMY event is offered. The database is
            // closed afterwards and db set to null, so every later hasEvents call returns false.
            active = false;

            if( queue != null )
            {
                queue.clear();
            }

            final SensEvent event = new SensEvent();
            event.init( SensEvent.EventType.DUMMY, 0, null, null, null );
            addEvent( event );

            if( ( db != null ) && db.isOpen() )
            {
                db.close();
            }
            db = null;
            helper = null;
        }
        catch( final Exception e )
        {
            Utils.logException( "YSSensSQLiteEventBuffer.cleanup", e );
        }
    }

    @Override
    public void deleteEvents( final ArrayList<Integer> listIda )
    {
        try
        {
            if( !hasEvents() )
            {
                return;
            }

            // IDs are joined into an IN list, so [3, 4, 7] gives "rowid IN (3,4,7)". rowid holds
            // the same value as ID because ID is an INTEGER PRIMARY KEY.
            final String idList = Utils.joinWithSeparator( listIda, ',' );
            final String whereClause = "rowid IN (" + idList + ")";
            db.delete( "EventLog", whereClause, null );
        }
        catch( final Exception e )
        {
            reset();
            onThreadExit();
            Utils.logException( "YSSensSQLiteEventBuffer.delete", e );
        }
    }

    @Override
    public void addEvent( final SensEvent event )
    {
        if( ( queue == null ) || ( event == null ) )
        {
            return;
        }
        queue.offer( event );
    }

    @Override
    public void sendEvents( final JSONArray jsonArray,
                       final ArrayList<Integer> deletedEventIda,
                       final int sequence )
    {
        // Appends events to the caller's jsonArray and their row IDs to deletedEventIda, at most
        // 40 per call, lowest ID first. Rows are not deleted here, so the same rows come back
        // until deleteEvents removes them.
        Cursor cursor = null;
        try
        {
            if( !hasEvents() )
            {
                return;
            }

            // クエリを作成します
            String query = "SELECT ID, TIMESTAMP, TIMESTAMP_MS, ETYPE, SPACEID, "
                           + "PAGEPARAMS, LINKDATA, CLICKINFO, LOGLEVEL, RESERVED FROM EventLog "
                           + "ORDER BY ID ASC";

            // クエリを発効します
            cursor = db.rawQuery( query, null );

            // 選択されたレコードが無いか、失敗し場合はnullが返ったりします
            if( cursor == null )
            {
                return;
            }

            // カーソルを先頭へ移動します
            cursor.moveToFirst();

            // カウンタを初期化します
            int count = 0;

            // 最終レコードに達するか、40件処理したら終了します
            while( !cursor.isAfterLast() && ( count < 40 ) )
            {
                final long id = cursor.getLong( 0 );
                final long ts = cursor.getLong( 1 );
                final int tms = cursor.getInt( 2 );
                final long etype = cursor.getLong( 3 );
                final long pageid = cursor.getLong( 4 );
                final long logLevel = cursor.getLong( 8 );
                final String pageParams = cursor.getString( 5 );
                final String linkData = cursor.getString( 6 );
                final String clickInfo = cursor.getString( 7 );
                final String reserved = cursor.getString( 9 );

                // RESERVED is parsed only so that malformed JSON gets logged. The parsed object is
                // discarded and the row is still sent.
                if( reserved != null )
                {
                    try
                    {
                        new JSONObject( reserved );
                    }
                    catch( final JSONException e )
                    {
                        // フォーマットに合致しない reserved があった場合
                        Utils.logException( "YSSensSQLiteEventBuffer.prepareToFlush(1st)", e );
                    }
                }

                // 範囲外のイベント種別はEVENTとして扱います
                int event_type_ord = (int)etype;
                // A stored ordinal outside the enum range, such as -1 or a value equal to
                // values().length, is sent as EVENT instead of failing.
                if( event_type_ord < 0 || event_type_ord > SensEvent.EventType.values().length - 1 )
                {
                    event_type_ord = SensEvent.EventType.EVENT.ordinal();
                }
                PageParams params = PageParams.parse( pageParams );
                LinkList views = LinkList.parse( linkData );
                JsonParams clickInfoParams = JsonParams.fromJson( clickInfo );
                SensEvent event = new SensEvent();
                event.init( SensEvent.EventType.values()[event_type_ord], pageid, params, views, clickInfoParams );
                // The stored seconds and milliseconds are restored on the event. They are also
                // written into its page params as "_ts" and "_ms", so the timing is carried inside
                // the serialized params.
                event.timeSec = String.valueOf( ts );
                event.timeMs = String.valueOf( tms );
                params.putValue( "_ts", event.timeSec );
                params.putValue( "_ms", event.timeMs );

                // JSON形式に変形してのイベントを設定します
                jsonArray.put( event.toJsonObject() );

                // 追加が済んだコレにこのレコードのIDを値として追加します
                deletedEventIda.add( (int)id );

                // 処理済みの件数をカウントします
                count = count + 1;

                // 次のレコードを処理するためにカーソルを移動します
                cursor.moveToNext();
            }

            // 処理を終わったならカーソルは閉じます
            cursor.close();

            // A pass that reads no rows clears periodicFlush; insert sets it back to true after
            // the next stored event.
            if( count == 0 )
            {
                periodicFlush = false;
            }
            
        }
        catch( final Exception e )
        {
            // The cursor is closed before reset, so it is not left open on the database that reset
            // closes.
            if( ( cursor != null ) && !cursor.isClosed() )
            {
                cursor.close();
            }
            reset();
            onThreadExit();
            Utils.logException( "YSSensSQLiteEventBuffer.prepareToFlush(2nd)", e );
        }
    }

    @Override
    public void flush()
    {
        try
        {
            if( !hasEvents() )
            {
                return;
            }

            // 設定されたバッファサイズよりも最大で超える件数の数値を取得します
            final int fetchItemCount = getRowCount() - bufferSize;
            // The excess is the row count minus bufferSize. With 300 rows and a bufferSize of 256,
            // the 44 rows with the smallest timestamp are deleted; at or under the limit, nothing
            // happens.
            if( fetchItemCount <= 0 )
            {
                // 満たしていない場合は何もしませんのでここでリターンさせます
                return;
            }

            // 古い順に超過した件数分を削除対象にします
            final String whereClause = "rowid IN ("
                                       + "SELECT rowid FROM EventLog ORDER BY timestamp ASC "
                                       + "LIMIT " + fetchItemCount + ")";
            // whereclauseを設定して削除します
            db.delete( "EventLog", whereClause, null );
        }
        catch( final Exception e )
        {
            reset();
            onThreadExit();
            Utils.logException( "YSSensSQLiteEventBuffer.trim", e );
        }
    }

    @Override
    public void storeEvent( SensEvent event )
    {
        insert( event );
    }

    @Override
    public boolean shouldSend()
    {
        // getRowCount yields 0 when the database is closed or the count fails, so shouldSend is
        // false in those cases.
        return getRowCount() >= bufferSize;
    }

    @Override
    public boolean hasEvents()
    {
        // Reports only whether the database handle is open, not whether any rows exist. A null or
        // closed db is logged as an error on each call.
        if( ( db != null ) && db.isOpen() )
        {
            return true;
        }

        Utils.logError( "SQLite not open but attempt to access made." );

        return false;
    }

    @Override
    public void onThreadExit()
    {
        // Each failure path in this class that calls reset calls this right after it.
        Dispatcher.onBufferError();
    }

    private static class EventDbHelper
        extends SQLiteOpenHelper
    {
        private Context context = null;

        public EventDbHelper( final Context context )
        {
            // Opens the database file "YSmartSensor" at schema version 1. SQLiteOpenHelper
            // compares this number with the stored version to decide whether onCreate or onUpgrade
            // runs.
            super( context, "YSmartSensor", null, 1 );

            this.context = context;
        }

        @Override
        public void onCreate( final SQLiteDatabase db )
        {
            for( int i = 0; i < SQL_STATEMENTS.length; i++ )
            {
                db.execSQL( SQL_STATEMENTS[i] );
            }

            // DB作成済みのフラグが未設定の場合のみ記録します
            final SharedPreferences appPref = context.getSharedPreferences( "yssens_preferences",
                                                                            Context.MODE_PRIVATE );
            // The "makedb" flag lives in the same preferences file that PreferenceStore uses. It
            // makes setConfigured(true) run only the first time the database is created, even if
            // the file is later deleted and recreated.
            final String value = appPref.getString( "makedb", "" );
            if( !value.equals( "1" ) )
            {
                AppConfig.getInstance().setConfigured( true );

                final SharedPreferences.Editor ed = appPref.edit();

                ed.putString( "makedb", "1" );
                // apply writes asynchronously and exists from API 9; older releases use the
                // blocking commit instead.
                if( Build.VERSION.SDK_INT >= 9 )
                {
                    ed.apply();
                }
                else
                {
                    ed.commit();
                }
            }
        }

        @Override
        public void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
        {
            // Drops only RowCount and the two triggers, the same first three statements as
            // onCreate. EventLog and its rows are left untouched.
            db.execSQL( "DROP TABLE IF EXISTS RowCount;" );
            db.execSQL( "DROP TRIGGER IF EXISTS test_trigger_update;" );
            db.execSQL( "DROP TRIGGER IF EXISTS test_trigger_del;" );
        }
    }

    /**
     * Binds the event onto the shared precompiled INSERT and executes it. ID is given as NULL in
     * the SQL, so SQLite assigns the next AUTOINCREMENT value. timeSec, timeMs and sequence are
     * strings parsed with Long.valueOf. Only SQLException is caught here, and it leads to reset
     * and onThreadExit.
     */
    public synchronized void insert( SensEvent event )
    {
        try
        {
            if( !hasEvents() )
            {
                return;
            }

            if( insertStatement == null )
            {
                return;
            }

            // 固定値に分類されるパラメータ群です
            insertStatement.bindLong( 1, Long.valueOf( event.timeSec ) );
            insertStatement.bindLong( 2, Long.valueOf( event.timeMs ) );
            insertStatement.bindLong( 3, event.type.ordinal() );
            // The event's sequence is stored in the SPACEID column, which sendEvents reads back as
            // the page id passed to SensEvent.init.
            insertStatement.bindLong( 4, Long.valueOf( event.sequence ) );

            // 可変値に分類されるパラメータ群です
            final PageParams params = event.params;
            // Missing params, views or click info are stored as empty strings rather than NULL.
            String pageParams = "";
            if( params != null )
            {
                pageParams = params.toJsonString();
            }
            final LinkList views = event.views;
            String linkDataParams = "";
            if( views != null )
            {
                linkDataParams = views.toJsonArray().toString();
            }
            final BaseParams clickInfoParams = event.clickInfo;
            String clickInfoParamsStr = "";
            if( clickInfoParams != null )
            {
                clickInfoParamsStr = clickInfoParams.toJsonString();
            }
            insertStatement.bindString( 5, pageParams );
            insertStatement.bindString( 6, linkDataParams );
            insertStatement.bindString( 7, clickInfoParamsStr );

            // DBに記録
            insertStatement.bindString( 9, toJsonString( event ) );

            // DBにイベントを追加します
            insertStatement.executeInsert();

            // 送信対象のイベントが存在することを示します
            periodicFlush = true;

            Utils.logDebug( "SQLite への INSERT 完了" );

        }
        catch( final SQLException e )
        {
            reset();
            onThreadExit();
            Utils.logException( "YSSensSQLiteEventBuffer.appendToDB", e );
        }
    }

    private static String toJsonString( SensEvent event )
    {
        // Returns the text of a new empty JSONObject, which is what the RESERVED column receives.
        JSONObject object = new JSONObject();
        return object.toString();
    }

    synchronized int getRowCount()
    {
        if( !hasEvents() )
        {
            return 0;
        }

        if( countStatement == null )
        {
            return 0;
        }

        long rowCount;
        try
        {
            // Counts the whole table with COUNT(id). An SQLiteException is logged and reported as
            // 0 without calling reset, and the long result is narrowed to int for callers.
            rowCount = countStatement.simpleQueryForLong();
        }
        catch( final SQLiteException e )
        {
            Utils.logException( "YSSensSQLiteEventBuffer.getRowCount", e );
            return 0;
        }

        return (int)rowCount;
    }
}
