/*
 * Upgrades stored login tokens to V2 in the background, then closes. onCreate reads the stored yid
 * list, filters it through AccountUpdater and starts loader 0 with the result. onUpdateFinished
 * receives the loader's Boolean; on success it refreshes the current yid and records the upgrade
 * in the store before finishing. tokenStore is set in onCreate and read in the callback.
 */
package jp.co.weltalin.yconnect.sso.update;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.BaseSsoLoginActivity;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SsoEventEmitter;
import jp.co.weltalin.yconnect.sso.YJLoginException;

/**
 * 既存ユーザーのログイントークンをV2トークンにアップデートするActivityクラス
 */
public class UpdateToV2TokenActivity extends BaseSsoLoginActivity implements UpdateListener {

	private static final String logTag = UpdateToV2TokenActivity.class.getSimpleName();
	private SecureLoginStore tokenStore;

	/**
	 * Every outcome ends here, so listeners receive a cancel event; none is sent if no emitter is
	 * registered.
	 */
	private void finishUpdate() {
		final SsoEventEmitter notification = YJLoginManager.getInstance().getNotification();
		if (notification != null) {
			notification.emitLoginCancelled();
		}
		finishLogin(false, false);
	}

	@Override
	public void onLoginSuccess() {

	}

	@Override
    public void onLoginError(YJLoginException e) {

	}

	@Override
	public void onUpdateFinished(Boolean updateResult) {
		AppLogger.debug(logTag, "onFinishedUpdateToV2Token.");
		// Uses the same id 0 as onCreate; destroying the loader keeps its result from being
		// delivered again.
		LoaderManager.getInstance(this).destroyLoader(0);
		if (updateResult) {
			AccountUpdater.refreshCurrentYid(getApplicationContext());
			tokenStore.setUpdatedToV2Token(getApplicationContext(), updateResult);
		}
		finishUpdate();
	}

	@Override
	protected SSOLoginTypeDetail getLoginTypeDetail() {
		return SSOLoginTypeDetail.UPDATE_ZERO_TAP_LOGIN;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info(logTag, "Update to V2 token.");
        tokenStore = SecureLoginStore.getInstance();
        List<String> yidList =  tokenStore.getYidList(getApplicationContext());
		Bundle args = new Bundle();
		// The cast assumes getUpdatableYids returns an ArrayList, which putStringArrayList
		// requires.
		ArrayList<String> updatableYids = (ArrayList<String>) AccountUpdater.getUpdatableYids(getApplicationContext(), yidList);
		args.putStringArrayList("updateList", updatableYids);
		UpdateLoaderCallbacks callbacks = new UpdateLoaderCallbacks(this, this);
		LoaderManager.getInstance(this).initLoader(0, args, callbacks);
	}

}
