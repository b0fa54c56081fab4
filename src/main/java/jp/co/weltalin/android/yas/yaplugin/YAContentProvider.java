/*
 * Uses the content provider's startup callbacks as a launch hook. attachInfo registers
 * LaunchTracker's lifecycle listener on the Application before the superclass attaches, and
 * onCreate records the current time as the last launch time. Android creates providers while the
 * process starts, before Application.onCreate, so the listener is in place before activities
 * begin. The data methods do no work and return null or zero.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public class YAContentProvider extends ContentProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        // Any failure, such as a context that is not an Application, is ignored so that attaching
        // still goes ahead.
        try {
            if (LaunchTracker.getListener() != null) {
                ((Application)context).registerActivityLifecycleCallbacks(LaunchTracker.getListener());
            }
        } catch (Throwable t) {
            // 気にしない
        }

        super.attachInfo(context, providerInfo);
    }

    @Override
    public boolean onCreate() {
        // Stores the time at which the provider was created during process start for LaunchTracker
        // to use.
        LaunchTracker.setLastLaunchTime(System.currentTimeMillis());
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
