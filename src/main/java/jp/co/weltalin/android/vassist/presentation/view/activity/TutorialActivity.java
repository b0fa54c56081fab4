/*
 * Tutorial menu whose eight click handlers each open one TutorialScenarioTalkActivity scenario.
 * onCreate sets the layout and then creates a SimplePresenter; onNext2 installs the toolbar, which
 * needs that layout. Every start goes through the startActivity override, which adds the slide-out
 * transition, and finish adds the slide-in.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presenter.SimplePresenter;
import jp.co.weltalin.android.vassist.presentation.view.NextView;

public class TutorialActivity extends BaseActivity implements NextView {
    private SimplePresenter tutorialPresenter;

    private void initPresenter() {
        tutorialPresenter = new SimplePresenter();
        tutorialPresenter.setView(this);
        tutorialPresenter.dismiss();
    }

    @Override
    public void onNext2() {
        setSupportActionBar(findViewById(R.id.toolbar));
        setupActionBarWithIcon(R.string.tutorial_main_title);
    }

    @Override
    public void finish() {
        // Returning when already finishing keeps finish and its slide-in transition to a single
        // run, for example when up is pressed twice.
        if (isFinishing()) {
            return;
        }
        super.finish();
        overrideSlideIn(this);
    }

    /**
     * The click handlers are public void methods with one View parameter, the form android:onClick
     * requires; nothing in this class calls them.
     */
    public void onAlarmGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createFirstScenarioIntent(this));
    }

    public void onBasicGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createSecondScenarioIntent(this));
    }

    public void onContactGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createThirdScenarioIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tutorial_menu);

        // initPresenter comes after setContentView, because onNext2 looks up R.id.toolbar in that
        // layout.
        initPresenter();
    }

    public void onLocoGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createFourthScenarioIntent(this));
    }

    public void onMapGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createFifthScenarioIntent(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void onSearchGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createSixthScenarioIntent(this));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overrideSlideOut(this);
    }

    public void onTransitGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createSeventhScenarioIntent(this));
    }

    public void onWeatherGuideClick(View view) {
        startActivity(TutorialScenarioTalkActivity.createEighthScenarioIntent(this));
    }
}
