package jp.co.weltalin.yconnect.sso.update;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.a.a;
import androidx.loader.b.b_2;

import java.util.ArrayList;

/**
 * 既存ユーザーのログイントークンをV2トークンにアップデートするLoaderCallback
 */
public class UpdateLoaderCallbacks implements a.a_2<Boolean> {

	private UpdateListener listener = null;
	private Context context = null;
	
	public UpdateLoaderCallbacks(Context context, UpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public b_2<Boolean> b(int id, Bundle args) {
		ArrayList<String> updateList = args.getStringArrayList("updateList");
		return new UpdateTokenLoader(context, updateList);
	}

	@Override
	public void a(b_2<Boolean> loader, Boolean data) {
		listener.onUpdateFinished(data);
	}

	@Override
	public void c(b_2<Boolean> loader) {
	}

}
