/*
 * Content provider that holds no data and is used for its start-up hooks. attachInfo registers
 * LifecycleCallbacks on the Application before normal attachment, and onCreate marks a session
 * start. Every data method returns null or 0.
 */
package jp.co.weltalin.android.yssens2;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * Registers activity lifecycle callbacks for the application.
 *
 */
@TargetApi(14)
public class YSSensActivityLifecycleContentProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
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
	public void attachInfo(Context context, ProviderInfo info) {
        try {
            // Registration needs API 14; any failure, including a context that is not an
            // Application, is swallowed so that attachment still goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ((Application)context).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            }
        } catch (Throwable e) {
            // registration failures are ignored
        }

        // Called after registration, so the base provider setup runs in every case.
        super.attachInfo(context, info);
	}

    @Override
    public boolean onCreate() {
        SessionTimer.markStart();

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

}
