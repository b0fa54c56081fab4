package jp.co.weltalin.android.vassist.presentation.view.activity;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.presenter.StartupPresenter;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;

/**
 * The read-only first-run screen, opened by SplashActivity on a first launch from a known
 * install source or with the voice data already unzipped.
 */
public class ReadOnlyActivity extends BaseActivity {

    /**
     * Called when the terms dialog is accepted on this screen: starts crash reporting, logs the
     * confirmation and asks for the zero-tap login (request code 200).
     */
    public void startSession() {
        GlobalApplication.initSmartBeat(CommonApplication.getInstance());
        StartupPresenter.showConfirm(this);
        startActivityForResult(new AuthUseCase(this).createZeroTapLoginIntent(), 200);
    }
}
