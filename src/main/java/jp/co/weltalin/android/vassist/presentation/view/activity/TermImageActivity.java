/*
 * Terms screen opened by the splash on first launch. onCreate binds the layout, builds a
 * StartupPresenter that also serves as the click handler, and creates an UnzipController; resume,
 * stop and activity results are forwarded to the presenter. releasePresenters confirms, requests
 * permission and starts the unzip, whose end calls proceed and whose error goes to onUnzipFailed;
 * openMainTalk then starts the main talk screen and finishes this one.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.ButtonBarBinding;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.presenter.StartupPresenter;
import jp.co.weltalin.android.vassist.presentation.view.CloseView;
import jp.co.weltalin.android.vassist.dialog.TermDialogFragment;

public class TermImageActivity extends BaseActivity implements CloseView, UnzipController.UnzipListener {
    private StartupPresenter termPresenter;

    private UnzipController adHelper;

    private ButtonBarBinding dataBinding;

    /**
     * dataBinding must already be set, since the presenter becomes its click handler here.
     */
    private void initPresenter() {
        termPresenter = new StartupPresenter();
        termPresenter.setView(this);
        termPresenter.initialize();
        dataBinding.setClickHandler(termPresenter);
    }

    /**
     * Needs adHelper, which onCreate creates only after initPresenter, so this must not run during
     * initialize.
     */
    public void releasePresenters() {
        termPresenter.onConfirmed();
        termPresenter.requestPermission();
        adHelper.startUnzip();
    }

    @Override
    public void onFinished() {
        termPresenter.proceed();
    }

    @Override
    public void showTermDialog() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(TermDialogFragment.newInstance("term"), "term");
        fm.commit();
    }

    @Override
    public void openMainTalk() {
        Intent intent = new Intent(getApplicationContext(), MainTalkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent statement = new Intent();
        statement.putExtra("jp.co.weltalin.android.vassist.extra.MIC_AUTO", false);
        intent.putExtra("calling_intent", statement);
        intent.putExtra("from_term_activity", true);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        termPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBinding = DataBindingUtil.setContentView(this, R.layout.fragment_start_menu);
        initPresenter();

        adHelper = new UnzipController(this);
        adHelper.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adHelper.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        termPresenter.onHelloDone();
    }

    @Override
    protected void onStop() {
        super.onStop();
        termPresenter.onAgreed();
    }

    @Override
    public void onError(int error) {
        // The error code is passed unchanged to the presenter.
        termPresenter.onUnzipFailed(error);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
