/*
 * Shows how to use the app: onCreate inflates the layout and attaches a ScreenPresenter, and the
 * initView callback sets the toolbar and its title. Every activity started from here gets the
 * slide-out transition through the startActivity override, and finish applies the slide-in one.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presenter.ScreenPresenter;
import jp.co.weltalin.android.vassist.presentation.view.StartView;

/**
 * V Assistの使い方表示画面
 *
 * Screen to display how to use V Assist.
 */
public class HowtoActivity extends BaseActivity implements StartView {
    private ScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto);
        setupPresenter();
    }


    private void setupPresenter() {
        presenter = new ScreenPresenter();
        presenter.setView(this);
        presenter.initView();
    }


    @Override
    public void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle(R.string.howto_title);
    }


    @Override
    public void finish() {
        super.finish();
        overrideSlideIn(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes through the overridden finish so the slide-in transition applies; other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overrideSlideOut(this);
    }


    public void onHowToBasicClick(View view) {
        Intent intent = new Intent(HowtoActivity.this, TutorialActivity.class);
        startActivity(intent);
    }


    public void onHowToSampleClick(View view) {
        Intent intent = WebViewActivity.createIntent(HowtoActivity.this, getString(R.string.howto_sample_title), "https://help.example/questions/android_v3.html");
        startActivity(intent);
    }
}
