package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.binding.RowPanelBinding;
import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;
import jp.co.weltalin.android.vassist.presentation.view.DetailView;
import jp.co.weltalin.android.vassist.presentation.view.RangeView;
import jp.co.weltalin.android.vassist.presenter.ReadAloudPresenter;
import jp.co.weltalin.android.vassist.presenter.TextLimitPresenter;
import jp.co.weltalin.android.vassist.usecase.QueryUseCase;
import jp.co.weltalin.android.vassist.usecase.ReadAloudHtmlBuilder;
import jp.co.weltalin.android.vassist.usecase.SettingFlagUseCase;

/**
 * The read-aloud menu. Another app shares a text or a page URL (ACTION_SEND, with the page's
 * HTML in EXTRA_HTML_TEXT when it has it) or hands over selected text (ACTION_PROCESS_TEXT).
 * Through ReadAloudMenuActivityAlias, which the settings switch enables, any app may do so; a
 * start of this activity itself must come from an app signed like this one, started for a result
 * so that Android names it (ReadAloudPresenter checks both and ends the screen otherwise). The
 * text is cut to 1000 characters (TextLimitPresenter), sent to the read-aloud server, shown as a
 * page and read aloud. The header shows the panel; its stop button stops the speech and hides it.
 */
public class ReadAloudMenuActivity extends BaseActivity
        implements DetailView, RangeView, UnzipController.UnzipListener {

    private ReadAloudPresenter presenter;

    private final TextLimitPresenter textLimitPresenter = new TextLimitPresenter();

    private UnzipController unzipController;

    private RowPanelBinding binding;

    private String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_read_aloud_menu, null);
        setContentView(root);
        binding = new RowPanelBinding(null, root);

        presenter = new ReadAloudPresenter(this, new QueryUseCase(), new SettingFlagUseCase(new AssetCopier(this)));
        binding.setViewModel(presenter);
        textLimitPresenter.setView(this);
        unzipController = new UnzipController(this);
        unzipController.setListener(this);

        Intent intent = getIntent();
        CharSequence shared = intent.getCharSequenceExtra(Intent.ACTION_PROCESS_TEXT.equals(intent.getAction())
                ? Intent.EXTRA_PROCESS_TEXT : Intent.EXTRA_TEXT);
        textLimitPresenter.validate(shared != null ? shared : "");
        String html = intent.getStringExtra(Intent.EXTRA_HTML_TEXT);
        String caller = getCallingPackage();
        ComponentName component = intent.getComponent();
        presenter.setArguments(
                caller != null ? caller : "",
                Patterns.WEB_URL.matcher(text).matches() ? 1 : 2,
                text,
                html != null ? html.getBytes(StandardCharsets.UTF_8) : null,
                component.getPackageName(),
                component.getClassName());
        presenter.start();
        if (!repository.isUnzipFinishedAitalk3()) {
            unzipController.startUnzip();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkUtils.cancelSpeech();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
        unzipController.release();
    }

    /**
     * The stop button: speech stops and the panel hides.
     */
    @Override
    public void hidePanel() {
        TalkUtils.stopSpeech();
        binding.detailContainer.setVisibility(View.GONE);
    }

    /**
     * The header: the panel shows again.
     */
    @Override
    public void showPanel() {
        binding.detailContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The greeting the presenter chose.
     */
    @Override
    public void setUrl(String url) {
        binding.titleText.setText(url);
    }

    @Override
    public void showProgress() {
        findViewById(R.id.read_aloud_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        findViewById(R.id.read_aloud_progress).setVisibility(View.GONE);
    }

    /**
     * The server's answer: its title, the page built from it, and its reading spoken.
     */
    @Override
    public void setItem(SessionState state) {
        dismissProgress();
        binding.subtitleText.setText(state.text);
        String page = new ReadAloudHtmlBuilder(new AssetCopier(this)).buildReadAloudHtml(state).key;
        ((WebView) findViewById(R.id.read_aloud_page)).loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        showPanel();
        TalkUtils.speak(this, state.label, null);
    }

    /**
     * The limit's message, formatted with the value.
     */
    @Override
    public void setRange(int step, int max) {
        binding.valueText.setText(getString(step, max));
    }

    /**
     * The received text, within the limit: what is sent to be read.
     */
    @Override
    public void showText(String text) {
        this.text = text;
        binding.hintText.setText(text);
    }

    /**
     * The voice data is in place: the presenter starts again and reads.
     */
    @Override
    public void onFinished() {
        presenter.onRetry();
    }

    /**
     * UnzipController has shown the error.
     */
    @Override
    public void onError(int state) {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
