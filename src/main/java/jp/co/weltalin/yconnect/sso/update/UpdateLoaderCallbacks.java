/*
 * Connects the loader framework to an UpdateListener. It builds an UpdateTokenLoader from the
 * "updateList" argument and passes the loader's Boolean result on to the listener.
 */
package jp.co.weltalin.yconnect.sso.update;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 * 既存ユーザーのログイントークンをV2トークンにアップデートするLoaderCallback
 */
public class UpdateLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {

	private UpdateListener listener = null;
	private Context context = null;
	
	public UpdateLoaderCallbacks(Context context, UpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// The caller must pass a Bundle that holds "updateList"; a null args throws here.
		ArrayList<String> updateList = args.getStringArrayList("updateList");
		return new UpdateTokenLoader(context, updateList);
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
		// Called on the main thread with the value that loadInBackground returned.
		listener.onUpdateFinished(data);
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
	}

}
