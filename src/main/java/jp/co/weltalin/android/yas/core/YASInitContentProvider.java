/*
 * Uses a content provider's attach step, which Android runs while the app process starts, to
 * initialise YASLogManager with the app context. Every data operation is an inert stub: query,
 * insert and getType return null, and update and delete report 0 rows.
 */
package jp.co.weltalin.android.yas.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public class YASInitContentProvider extends ContentProvider {

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        // Returning false reports that the provider did not load, which is harmless because it
        // serves no data.
        return false;
    }

    @Override
    public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
                        String arg4) {
        return null;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2,
                      String[] arg3) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public void attachInfo(final Context context, ProviderInfo info) {
        // Init runs before super.attachInfo so that logging is ready early. Any Throwable is
        // caught, logged and reported instead of crashing the process at startup.
        try {
            YASLogManager.getInstance().init(context);
        } catch (Throwable e) {
            Logger.logInfo("内部実装の初期化に失敗しました。");
            Logger.logThrowable(e);
            ErrorReporter.getInstance().sendErrorLog("初期化エラー", "内部実装の初期化に失敗しました。", e);
        }
        super.attachInfo(context, info);
    }
}
