/*
 * Runs AccountUpdater.updateYids off the main thread for the given yid list and returns its
 * Boolean result.
 */
package jp.co.weltalin.yconnect.sso.update;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * 既存ユーザーのログイントークンをV2トークンにアップデートするLoader
 */
public class UpdateTokenLoader extends AsyncTaskLoader<Boolean> {

    private final static String logTag = "a";
    private Context context = null;
    private List<String> updateList = null;

    public UpdateTokenLoader(Context context, List<String> updateList) {
        super(context);
        this.context = context;
        this.updateList = updateList;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so each start of loading runs the whole update again.
        forceLoad();
    }

    @Override
    public Boolean loadInBackground() {
        AppLogger.info(logTag, "Update to V2 token.");
        // The list is passed on exactly as it was given to the constructor.
        Boolean result = AccountUpdater.updateYids(context, updateList);
        return result;
    }
}
