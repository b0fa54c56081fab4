/*
 * Runs one tutorial talk scenario read from a raw XML resource and lets the user practise voice or
 * text requests against the live assistant. initLayout wires the views, then fills messageQueue by
 * parsing the scenario chosen through the "SCENARIO_TYPE" extra. processNextMessage posts
 * playNextNode on the handler, which takes one node and shows it. The scenario moves on when
 * speech ends or fails, when a node button is tapped, or when the mic or text field is tapped
 * while the arrow is visible. Replies from the presenter are shown as bubbles, then
 * scheduleNextTip adds a button to continue. The handler is null while the activity is stopped, so
 * posted advances and scrolls are skipped then.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Queue;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.notification.data.ReplyContextHolder;
import jp.co.weltalin.android.vassist.core.common.listener.AnimationEndListener;
import jp.co.weltalin.android.vassist.alarmcheck.IntentMatcher;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.SaveView;
import jp.co.weltalin.android.vassist.presenter.YTalkPresenter;
import jp.co.weltalin.android.vassist.domain.model.ApiMethod;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.EditTextEx;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView;
import jp.co.weltalin.android.vassist.util.TtsManager;

import org.xmlpull.v1.XmlPullParser;

/**
 * チュートリアルのシナリオ選択メニューで選択された試用ガイドにおいて、
 * シナリオを使って話しかけ練習を行うための画面です。
 * 
 */
public class TutorialScenarioTalkActivity extends VoiceActivity implements View.OnClickListener, SaveView {
    /**
     * デバッグ用、このアクティビティを表す文字列です。
     */
    private static final String TAG2 = TutorialScenarioTalkActivity.class.getSimpleName();

    /**
     * リソース（xml）で定義したシナリオを表す構造体です。
     */
    private static class ScenarioNode {
        /**
         * Selects how playNextNode renders the node: "text", "use", "arrow", "next" or "end"; any
         * other value shows nothing but still scrolls to the bottom.
         */
        String type;
        /**
         * Display text of the bubble; kana is passed with it to TalkUtils as the second text
         * argument.
         */
        String answerText;
        String kana;

        /**
         * Set to true only when a "button" tag is read, and buttonText then takes that tag's text.
         */
        boolean hasButton = false;
        String buttonText;
        /**
         * Name of a raw resource, resolved with getIdentifier when the button of a "next" node is
         * tapped.
         */
        String nextScenario;
        /**
         * Name of a layout resource that addPanelLayout inflates below the bubble of "next" and
         * "end" nodes; null or empty adds nothing.
         */
        String panelLayout;
    }

    /**
     * The choice panel and input panel are switched in turn by showMenuPanel and showInputPanel,
     * one VISIBLE and the other GONE.
     */
    private ViewGroup choicePanel;
    private ViewGroup inputPanel;
    private EditTextEx inputText;
    /**
     * Written when the arrow animation ends, with the text placed in the text-input view.
     */
    private String lastInputText;
    /**
     * Created in initDeviceHelper from onCreate, sends text and voice requests off the main
     * thread, and is released in onDestroy.
     */
    private YTalkPresenter presenter;

    /**
     * FIFO of parsed nodes, created in initLayout and consumed one node per playNextNode; "next"
     * and "end" nodes are added back after playing, so once reached they are shown again on each
     * later advance.
     */
    private Queue<ScenarioNode> messageQueue;

    /**
     * 実行中のシナリオを表す文字列です。
     */
    private String spaceId;

    /**
     * 認識途中のテキストを表示するビューです。
     */
    private LinearLayout pendingView;

    /**
     * 遅延実行に利用するハンドラです。
     */
    private Handler handler;

    /**
     * 矢印のイメージです。
     */
    private ImageView arrowImage;

    /**
     * Passed only for "text" nodes through showTalkBubble, so spoken text nodes move on by
     * themselves when speech stops or fails.
     */
    private TtsManager.TtsListener actionListener = new TtsManager.TtsListener() {

        @Override
        public void onStart() {
            resetVoiceState();
        }

        @Override
        public void onError(String uttid) {
            resetState();
            processNextMessage();
        }

        @Override
        public void onStop() {
            resetState();
            processNextMessage();
        }
    };

    /**
     * Same bubble as showBubble, but with actionListener attached so the end of speech plays the
     * next node.
     */
    private void showTalkBubble(String answerText, String kana) {
        TalkUtils.addTalkBubble(this, resultContainer, answerText, kana, null, null, null, null, repository.isTalkEnabled(), 2, actionListener, null);
    }

    /**
     * No listener is attached, so the scenario does not advance when this bubble's speech ends.
     */
    private void showBubble(String answerText, String kana) {
        TalkUtils.addTalkBubble(this, resultContainer, answerText, kana, null, null, null, null, repository.isTalkEnabled(), 2, null, null);
    }

    /**
     * Builds a MATCH_PARENT button with margins and padding from dimension resources, appends it
     * to v with the given listener and fades it in; hideLastButton later hides it only while it is
     * still the last child.
     */
    private void addButton(ViewGroup v, String text, View.OnClickListener l) {
        final Context ctx = getApplicationContext();
        final Resources r = ctx.getResources();
        final int marginTopBottom = r.getDimensionPixelSize(R.dimen.button_margin_vertical);
        final int marginLeftRight = r.getDimensionPixelSize(R.dimen.button_margin_horizontal);
        final int padding = r.getDimensionPixelSize(R.dimen.button_padding);

        final Button btn = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        btn.setLayoutParams(params);
        btn.setTextColor(r.getColor(R.color.talk_screen_bubble_text));
        btn.setBackgroundResource(R.drawable.button_background);

        btn.setText(text);
        v.addView(btn);

        btn.setOnClickListener(l);

        Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        btn.startAnimation(fadeIn);
    }

    /**
     * Resolves layoutName as a layout resource of this package at run time, inflates it without a
     * parent, appends it and fades it in; an empty name adds nothing.
     */
    private void addPanelLayout(ViewGroup v, String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            return;
        }

        final int layoutId = getResources().getIdentifier(layoutName, "layout", getPackageName());
        final View panel = getLayoutInflater().inflate(layoutId, null);
        v.addView(panel);

        Context ctx = getApplicationContext();
        Animation fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        panel.startAnimation(fadeIn);
    }

    /**
     * シナリオ画面を開始するためのIntentを生成します。
     */
    public static Intent createFirstScenarioIntent(Context ctx) {
        // Each factory below only differs in the raw scenario resource id it stores under
        // "SCENARIO_TYPE", which initLayout reads back to pick the file to parse.
        return createScenarioIntent(ctx, R.raw.scenario_1);
    }

    public static Intent createSecondScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_2);
    }

    public static Intent createThirdScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_3);
    }

    /**
     * Shared builder; the extra holds a resource id, not an index, so any raw XML scenario
     * resource can be passed.
     */
    private static Intent createScenarioIntent(Context ctx, int typeId) {
        Intent i = new Intent(ctx, TutorialScenarioTalkActivity.class);
        i.putExtra("SCENARIO_TYPE", typeId);
        return i;
    }

    public static Intent createFourthScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_4);
    }

    public static Intent createFifthScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_5);
    }

    public static Intent createSixthScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_6);
    }

    public static Intent createSeventhScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_7);
    }

    public static Intent createEighthScenarioIntent(Context ctx) {
        return createScenarioIntent(ctx, R.raw.scenario_8);
    }

    /**
     * Hides the last child of resultContainer only if it is a Button; callers call it twice to
     * hide two trailing buttons, such as the two added by a "next" node.
     */
    private void hideLastButton() {
        if (resultContainer.getChildCount() != 0) {
            View lastChild = resultContainer.getChildAt(resultContainer.getChildCount() - 1);
            if (lastChild instanceof Button) {
                lastChild.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-parses the scenario: "title" sets the action bar, "spaceId" sets the tracking page,
     * each "node" start tag makes a new node whose child tags fill its fields, and the "node" end
     * tag queues it. Any exception ends parsing and is ignored, leaving the nodes queued so far; a
     * child tag before the first "node" raises one, because node is still null.
     */
    private void loadScenario(int scenarioId) {
        final XmlPullParser xmlParser = Xml.newPullParser();
        try (final InputStreamReader reader = new InputStreamReader(getResources().openRawResource(scenarioId))) {
            xmlParser.setInput(reader);

            ScenarioNode node = null;
            for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = xmlParser.next()) {
                // getName is read before the switch and is null for events that carry no tag name,
                // which TextUtils.equals then never matches.
                final String tag = xmlParser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (TextUtils.equals(tag, "title")) {
                        setActionBarTitle(xmlParser.nextText());
                    } else if (TextUtils.equals(tag, "spaceId")) {
                        spaceId = xmlParser.nextText();
                    } else if (TextUtils.equals(tag, "node")) {
                        node = new ScenarioNode();
                    } else if (TextUtils.equals(tag, "type")) {
                        node.type = xmlParser.nextText();
                    } else if (TextUtils.equals(tag, "answer_text")) {
                        node.answerText = xmlParser.nextText();
                    } else if (TextUtils.equals(tag, "kana")) {
                        node.kana = xmlParser.nextText();
                    } else if (TextUtils.equals(tag, "button")) {
                        node.hasButton = true;
                        node.buttonText = xmlParser.nextText();
                    } else if (TextUtils.equals(tag, "nextScenario")) {
                        node.nextScenario = xmlParser.nextText();
                    } else if (TextUtils.equals(tag, "panelLayout")) {
                        node.panelLayout = xmlParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the closing "node" tag queues a node, so a file ending inside an open
                    // node queues nothing for it.
                    if (TextUtils.equals(tag, "node") && node != null) {
                        messageQueue.add(node);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 入力されたテキストを送信し、メニューパネルに戻します。
     */
    private void sendTextInput() {
        // Clears the content views first, then trims; whitespace-only input just returns to the
        // menu panel without sending.
        removeContentViews();
        final String trimmedText = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(trimmedText)) {
            showMenuPanel();
            return;
        }
        // The unique id ties the shown notice to this utterance.
        String uttid = TalkUtils.createUniqueId("text_input");

        TalkUtils.showNotice(this, resultContainer, trimmedText, uttid);
        showWaitingView();

        // Records the text with source "text"; onResponsedYjvoice records spoken input as "talk".
        ReplyContextHolder.setTexts(trimmedText, "text");

        // The request runs on a background thread and the menu panel comes back at once; the reply
        // arrives later through onResponsedYTalk or onErrorYTalk.
        BackgroundExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                presenter.sendLocation(trimmedText, lastLocation);
            }
        });
        showMenuPanel();
    }

    /**
     * メニューパネルを表示させます。
     */
    private void showMenuPanel() {
        // Clears the field and hides the keyboard before switching panels, so text typed before
        // going back is not kept.
        inputText.setText("");
        hideKeyboard(inputText);

        // Visibility changes at once; the 200 ms alpha animation only fades the indicator and
        // choice panel in and the input panel out.
        indicatorLayout.setVisibility(View.VISIBLE);
        choicePanel.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.GONE);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(indicatorLayout, "alpha", 1.0f),
                ObjectAnimator.ofFloat(inputPanel, "alpha", 0.0f),
                ObjectAnimator.ofFloat(choicePanel, "alpha", 1.0f));
        animSet.setDuration(200);

        animSet.addListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback clears any view animation on the three panels on the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        indicatorLayout.clearAnimation();
                        choicePanel.clearAnimation();
                        inputPanel.clearAnimation();
                    }
                });
            }
        });
        animSet.start();
    }

    /**
     * 最新のメッセージ位置までスクロールさせます。
     */
    private void scrollToLatestMessage() {
        // activityが停止している場合は実行しない
        if (handler == null) {
            return;
        }
        // After 500 ms, scans children from the last backwards for a ViewGroup holding a bubble
        // text view and scrolls to its top, so the newest bubble is shown from its start; with no
        // such child it scrolls to the bottom.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = resultContainer.getChildCount() - 1; i >= 0; i--) {
                    final View child = resultContainer.getChildAt(i);
                    if (child != null && child instanceof ViewGroup) {
                        if (child.findViewById(R.id.talk_screen_bubble_text) != null) {
                            final ViewGroup item = (ViewGroup) child;
                            scrollView.smoothScrollTo(0, item.getTop());
                            return;
                        }
                    }
                }
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 500);
    }


    /**
     * テキストの入力パネルを表示させます。
     */
    private void showInputPanel() {
        // The mic-hint arrow is also hidden, since the text input replaces the choice panel.
        indicatorLayout.setVisibility(View.GONE);
        choicePanel.setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        findViewById(R.id.voice_start_arrow_image).setVisibility(View.GONE);

        final AnimatorSet animSet = new AnimatorSet();
        final ObjectAnimator introAnim = ObjectAnimator.ofFloat(inputPanel, "alpha", 1.0f);
        final ObjectAnimator indicatorAnim = ObjectAnimator.ofFloat(indicatorLayout, "alpha", 0.0f);
        final ObjectAnimator choiceAnim = ObjectAnimator.ofFloat(choicePanel, "alpha", 0.0f);

        // Only the input panel and indicator are animated; the choice panel is already GONE.
        animSet.playTogether(introAnim, indicatorAnim);
        animSet.setDuration(200);

        animSet.addListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        indicatorLayout.clearAnimation();
                        choicePanel.clearAnimation();
                        inputPanel.clearAnimation();
                        // Focusing the field triggers the focus listener from initLayout, which
                        // shows the keyboard.
                        inputText.requestFocus();
                    }
                });
            }
        });

        animSet.start();
    }

    @Override
    protected void onErrorRecognize(Message msg) {
        // Recognition gave no result: shows a fixed reply bubble and scrolls down; the waiting
        // view is not touched here.
        TalkUtils.showBubble(this, resultContainer, getString(R.string.sr_no_result_nothing),
                getString(R.string.sr_no_result_kana), repository.isTalkEnabled());
        scrollToBottom();
    }

    @Override
    protected void onErrorYTalk(Message msg) {
        // The assistant request failed, so the waiting view shown by sendTextInput or
        // onResponsedYjvoice is removed before the no-connection bubble.
        hideWaitingView();
        TalkUtils.showBubble(this, resultContainer, getString(R.string.no_connection), getString(R.string.no_connection_kana),
                repository.isTalkEnabled());
        scrollToBottom();
    }

    @Override
    protected void onErrorYjvoice(Message msg) {
        TalkUtils.showBubble(this, resultContainer, getString(R.string.no_connection), getString(R.string.no_connection_kana), repository.isTalkEnabled());
        scrollToBottom();
    }

    @Override
    protected void onNoNetwork(Message msg) {
        // Only a short toast; nothing is added to the conversation.
        TalkUtils.showToast(this, "ネットワークに接続して、お話しください。", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onTextResult(int resultCode, String text) {
        // Code 2 replaces the pending view with a new notice of the partial text; code 3 removes
        // it and clears the field; other codes are ignored.
        switch (resultCode) {
        case 2:
            if (pendingView != null) {
                resultContainer.removeView(pendingView);
            }
            pendingView = TalkUtils.addNoticeView(this, resultContainer, text);
            break;
        case 3:
            if (pendingView != null) {
                resultContainer.removeView(pendingView);
                pendingView = null;
            }
            break;
        }
    }

    @Override
    public void showAnswer(Context context, ContentValues values, Boolean asDialog) {
        // Delegates to the parent's showAnswerDialog with the same arguments.
        super.showAnswerDialog(context,values,asDialog);
    }

    @Override
    protected void onResponsedYTalk(Message msg) {
        hideWaitingView();
        final Bundle data = msg.getData();
        // The reply is read from the "values" parcelable; the code below needs it non-null.
        final ContentValues values = (ContentValues) data.getParcelable("values");

        final String method = values.getAsString("method");
        final ApiMethod apiMethod = new ApiMethod(values);

        // Launch actions are not carried out here: an alarm with date and time loads options
        // through the presenter, a plain alarm opens the answer dialog, and any other launch gets
        // a bubble asking the user to try on the home screen.
        if (IntentMatcher.isLaunchAction(apiMethod)) {
            final String variant = apiMethod.getVariant();
            if (TextUtils.equals(variant, "ALARM-DATETIME")) {
                presenter.loadOption(values);
            } else if (TextUtils.equals(variant, "ALARM")) {
                showAnswerDialog(this, values, true);
            } else {
                // ホーム画面で試していただきますバルーンを返す
                TalkUtils.showBubbleFull(this, resultContainer, "ホーム画面でお試しください。", "(S)ホ^ームガ!メンデ|0オ^タメシ|0ク^ダサ!イ(F)",
                        repository.isTalkEnabled(), 1, alarmListener);
            }
        } else {
            // Contact and call commands ask for contacts permission with request code 2, and
            // calendar commands ask for calendar permission with code 3, before the answer bubble
            // is shown.
            if (IntentMatcher.isContactCommand(apiMethod)
                    || IntentMatcher.isCallContactMatch(apiMethod, false)) {
                PermissionHelper.requestContactsPermission(this, 2);
            } else if (IntentMatcher.isCalendarCommand(apiMethod)) {
                PermissionHelper.requestCalendarPermission(this, 3);
            }

            final String replyId = values.getAsString("reply_id");
            final String answerText = values.getAsString("answer_text");
            final String kana = values.getAsString("kana");
            final String html = values.getAsString("html");
            final String share = values.getAsString("share");
            final String hintText = values.getAsString("intext");
            final String hintUttid = values.getAsString("intext_uttid");

            // The web view for the reply's html is added only when the bubble's animation ends, so
            // it appears below the answer text.
            TalkUtils.addTalkBubble(this, resultContainer,
                    answerText, kana, replyId, hintText, hintUttid, share, repository.isTalkEnabled(), 2,
                    alarmListener, new TalkUtils.AnimationEndListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            TalkUtils.showWebView(TutorialScenarioTalkActivity.this, resultContainer, html, answerText, replyId, hintText, hintUttid, share, 2);
                        }
                    });
        }

        // Every reply, including launch actions, ends by offering the "tap to show next" button
        // 1.5 s later.
        scheduleNextTip();
    }

    @Override
    protected void onResponsedYjvoice(Message msg) {
        // Recognized speech arrives here; when values is null nothing is shown or sent.
        final ContentValues values = (ContentValues) msg.getData().getParcelable("values");
        if (values != null) {
            final String intext = values.getAsString("intext");
            final String intext_detail = values.getAsString("intext_detail");
            final String intext_uttid = values.getAsString("intext_uttid");

            TalkUtils.showNoticeWithDuration(this, resultContainer, intext, intext_uttid, 2);
            if (talkListener != null) {
                // Passes code 3 with no text to talkListener, when one is set.
                talkListener.onResult(3, null);
            }
            showWaitingView();
            scrollToBottom();

            ReplyContextHolder.setTexts(intext, "talk");

            // The recognized text, its detail and utterance id go to the presenter on a background
            // thread with a final argument of "1".
            BackgroundExecutor.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    presenter.sendMessage(intext, intext_detail, intext_uttid, lastLocation, "1");
                }
            });
        }
    }

    /**
     * トークスクリーンのメッセージリストの最下部にスクロールさせます。
     */
    protected void scrollToBottom() {
        // activityが停止している場合は実行しない
        if (handler == null) {
            return;
        }
        // Scrolls to the very bottom 500 ms later, unlike scrollToLatestMessage, which aims at the
        // top of the newest bubble.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 500);
    }

    @Override
    protected void initViews() {
        // Sets the content view through data binding; initLayout then looks the views up by id.
        DataBindingUtil.setContentView(this, R.layout.activity_tutorial_scenario_talk);
    }

    @Override
    public void initLayout() {
        scrollView = (YTScrollView) findViewById(R.id.talk_screen_scroll_view);
        final Toolbar topToolbar = (Toolbar) findViewById(R.id.tutorial_scenario_talk_app_bar_top_toolbar);
        setToolbar(topToolbar);
        setupActionBar();
        arrowImage = (ImageView) findViewById(R.id.voice_start_arrow_image);
        micContainer.setOnClickListener(this);
        // The mic button is disabled at first; the end of the arrow animation enables it, so voice
        // input waits for the scenario to reach an "arrow" node.
        pushMicView.setChangeDefaultMicButtonFlag(Boolean.FALSE);
        pushMicView.setDefaultView(getResources());
        pushMicView.setOnClickListener(this);
        pushMicView.setEnabled(false);
        textLayout = (ViewGroup) findViewById(R.id.voice_start_text_layout);
        pushImageView = (PushImageView) findViewById(R.id.voice_start_keyboard_image);
        indicatorLayout = (ViewGroup) findViewById(R.id.voice_start_indicator);
        choicePanel = (ViewGroup) findViewById(R.id.voice_start_choice_panel);
        inputPanel = (ViewGroup) findViewById(R.id.voice_start_input_panel);

        findViewById(R.id.voice_start_text_input).setOnClickListener(this);
        inputText = (EditTextEx) findViewById(R.id.voice_start_input_text);
        // Gaining focus shows the keyboard; showInputPanel relies on this when it requests focus.
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showKeyboard(view);
                        }
                    });
                }
            }
        });
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event means an IME action: only DONE sends; otherwise a hardware Enter
                // key-down sends. Both return true to consume the event.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                sendTextInput();
                            }
                        });
                        return true;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendTextInput();
                        }
                    });
                    return true;
                }

                return false;
            }
        });
        inputText.setOnKeyPreImeListener(new EditTextEx.OnKeyPreImeListener() {

            @Override
            public void onKeyPreIme2(int keyCode, KeyEvent event) {
                // Back pressed while the keyboard is up and the key is released returns to the
                // menu panel, so one back press both closes the keyboard and leaves text input.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showMenuPanel();
                        }
                    });
                }
            }
        });
        final PushImageView sendButton = (PushImageView) findViewById(R.id.text_input_send_button);
        sendButton.setOnClickListener(this);

        final View clearButton = findViewById(R.id.text_input_clear_image);
        clearButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear button and disables send, so an empty message
                // cannot be sent by tapping.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                    sendButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                }
            }

        };
        inputText.addTextChangedListener(watcher);

        // The queue must exist before loadScenario adds to it and before playNextNode polls it.
        messageQueue = new LinkedList<>();
        final Intent intent = getIntent();
        // Without the extra, or with an extra that holds no int, scenario_2 is loaded; both
        // branches parse the same way.
        int scenarioSourceId = R.raw.scenario_2;
        if (intent.hasExtra("SCENARIO_TYPE")) {
            final Bundle extras = intent.getExtras();
            scenarioSourceId = extras.getInt("SCENARIO_TYPE", R.raw.scenario_2);
            loadScenario(scenarioSourceId);
        } else {
            loadScenario(scenarioSourceId);
        }
    }


    @Override
    public Context getContext2() {
        return getApplicationContext();
    }

    @Override
    public void runReplyCommand(final Context context, long id, ContentValues values) {
        // The record is deleted first, whatever the reply command turns out to be.
        TalkUtils.deleteRecord(id);
        final ApiMethod apiMethod = new ApiMethod(values);
        if (!TextUtils.isEmpty(apiMethod.getMethod())) {
            // Repeat actions only show a toast posted on the handler; volume commands are carried
            // out; all other methods are ignored.
            if (IntentMatcher.isRepeatAction(apiMethod)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        TalkUtils.showToast(context, "利用ガイドでは対応していません。", Toast.LENGTH_SHORT);
                    }
                });
            } else if (IntentMatcher.isVolumeCommand(apiMethod)) {
                IntentMatcher.dispatchCommand(apiMethod.getAction(), context, repository);
            }
        }
    }

    @Override
    public void finish() {
        // Applies the slide transition after the parent finishes the activity.
        super.finish();
        BaseActivity.overrideSlideIn(this);
    }

    @Override
    public void postToHook(String key, Parcelable value) {
        super.postToHook(key, value);
    }

    @Override
    public void postAlarmSaved(ContentValues values, int id) {
        super.postAlarmSaved(values, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the alarm screen: OK shows the saved alarm (id -1 if missing), cancel
        // shows the error (code 0 if missing), and with no data neither is shown.
        if (requestCode == 2) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    showAlarmSaved(data.getIntExtra("jp.co.weltalin.android.vassist.alarm.extra.ID", -1));
                } else if (resultCode == RESULT_CANCELED) {
                    showAlarmError(data.getIntExtra("jp.co.weltalin.android.vassist.alarm.extra.ERRCODE", 0));
                }
            }

            // Whatever the result, the "tap to show next" button follows and the list scrolls to
            // the bottom 2.5 s later, after the 1.5 s button delay.
            scheduleNextTip();

            BackgroundExecutor.postToMainDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 2500);

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves text input, then cancels listening, and only then leaves the screen.
        if (inputPanel.getVisibility() == View.VISIBLE) {
            showMenuPanel();
        } else if (talkState.isRecognizing()) {
            cancelRecognition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.voice_start_text_input:
            // Tapping the text area while the arrow is shown counts as doing the step the arrow
            // points to: the next node plays and the arrow hides.
            if (arrowImage.getVisibility() == View.VISIBLE) {
                processNextMessage();
                arrowImage.setVisibility(View.GONE);
            }
            // On the lock screen only the screen-keep flags are cleared and the input panel stays
            // hidden.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                clearKeepScreenFlags();
                return;
            }
            if (talkState.isRecognizing()) {
                cancelRecognition();
            }
            showInputPanel();
            break;

        case R.id.voice_start_mic_layout:
            // The mic area is ignored while a reply is awaited; the mic image below has no such
            // check. Two hideLastButton calls hide up to two trailing buttons before listening.
            if (!talkState.isWaiting()) {
                handleMicTap();
                hideLastButton();
                hideLastButton();
                if (arrowImage.getVisibility() == View.VISIBLE) {
                    processNextMessage();
                    arrowImage.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.voice_start_mic_image:
            handleMicTap();
            hideLastButton();
            hideLastButton();
            if (arrowImage.getVisibility() == View.VISIBLE) {
                processNextMessage();
                arrowImage.setVisibility(View.GONE);
            }
            break;
        case R.id.text_input_send_button:
            // Sending is refused with a toast while a reply is awaited or speech is playing.
            if (talkState.isWaiting() || talkState.isSpeaking()) {
                Toast.makeText(getApplicationContext(), R.string.assist_is_busy, Toast.LENGTH_SHORT).show();
                return;
            }
            sendTextInput();
            break;
        case R.id.text_input_clear_image:
            // Clear acts twice: the first tap empties the field, the next tap on an empty field
            // returns to the menu panel.
            if (TextUtils.isEmpty(inputText.getEditableText().toString())) {
                showMenuPanel();
            } else {
                inputText.getEditableText().clear();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before processNextMessage, or the first node is never posted and
        // the scenario does not start.
        setMode(Mode.TEXT);
        initDeviceHelper();
        handler = new Handler();

        processNextMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter created in onCreate.
        presenter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        presenter.onResume();

        // Reports the page named by the scenario's spaceId each time the screen returns to the
        // foreground.
        registerSpace(spaceId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStop sets the handler to null, so it is recreated here on restart.
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the handler stops later node advances and delayed scrolls while stopped;
        // already posted runnables still run.
        handler = null;
    }

    @Override
    protected int getLayoutId() {
        // Returns a view id, not a layout resource.
        return R.id.tutorial_scenario_talk_layout;
    }

    private void processNextMessage() {
        // The trailing button is hidden even if the handler is null and no node is posted.
        hideLastButton();
        final Runnable next = new Runnable() {

            @Override
            public void run() {
                playNextNode();
            }
        };
        if (handler != null) {
            // Posting defers the node until the current callback returns, such as a TTS callback
            // or a click.
            handler.post(next);
        }
    }

    private void playNextNode() {
        // An empty queue shows nothing more; the queue only empties before a "next" or "end" node
        // is reached.
        final ScenarioNode node = messageQueue.poll();
        if (node == null) {
            return;
        }

        if (TextUtils.equals(node.type, "text")) {
            showTalkBubble(node.answerText, node.kana);
            if (node.hasButton) {
                addButton(resultContainer, node.buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With speech on, the button only stops speech and fades out, leaving the
                        // advance to actionListener; with speech off no TTS callback comes, so it
                        // advances itself.
                        if (repository.isTalkEnabled()) {
                            TtsManager.getInstance().stop();
                            view.setClickable(false);
                            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                        } else {
                            processNextMessage();
                        }
                    }
                });
            }
        } else if (TextUtils.equals(node.type, "use")) {
            // "use" nodes show text without kana and do not advance on their own; the next step
            // waits for a reply and its "tap to show next" button.
            showBubble(node.answerText, null);
        } else if (TextUtils.equals(node.type, "arrow")) {
            showBubble(node.answerText, node.kana);
            // "arrow" nodes wait for the user to tap the mic or text area, which plays the next
            // node.
            showArrowAnimation();
        } else if (TextUtils.equals(node.type, "next")) {
            showBubble(node.answerText, node.kana);
            addPanelLayout(resultContainer, node.panelLayout);
            if (node.hasButton) {
                final String packageName = getApplicationContext().getPackageName();
                addButton(resultContainer, node.buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TtsManager.getInstance().stop();
                        // Resolves the node's nextScenario name to a raw id and starts a new
                        // instance of this screen with it; this instance stays in the back stack.
                        int resId = getResources().getIdentifier(node.nextScenario, "raw", packageName);

                        Context ctx = getApplicationContext();
                        Intent intent = new Intent(ctx, TutorialScenarioTalkActivity.class);
                        intent.putExtra("SCENARIO_TYPE", resId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    }
                });
                // A "next" node with a button also gets a second button to go back to the tutorial
                // menu.
                addButton(resultContainer, getString(R.string.tutorial_return_to_previous), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TtsManager.getInstance().stop();
                        returnToTutorial();
                    }
                });
            }
            // Re-queued so later advances show this node and its buttons again instead of showing
            // nothing.
            messageQueue.add(node);
        } else if (TextUtils.equals(node.type, "end")) {
            showBubble(node.answerText, node.kana);
            addPanelLayout(resultContainer, node.panelLayout);
            if (node.hasButton) {
                addButton(resultContainer, node.buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TtsManager.getInstance().stop();
                        returnToTutorial();
                    }
                });
            }
            // "end" nodes are also re-queued and keep offering the return button.
            messageQueue.add(node);
        }
        scrollToBottom();
    }

    private void scheduleNextTip() {
        // After 1.5 s, adds a "tap to show next" button that plays the next node and fades out,
        // then scrolls to the newest bubble.
        TalkUtils.runDelayed(new TalkUtils.Task() {

            @Override
            public void run() {
                addButton(resultContainer, "タップして次を表示", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        processNextMessage();
                        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                    }
                });
                scrollToLatestMessage();
            }
        }, 1500);
    }

    private void showArrowAnimation() {
        // Shows the arrow and plays its animation; the mic stays disabled until the animation
        // ends.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.tutorial_arrow_anim);
        arrowImage.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mic is enabled and wired only now, so voice input cannot start before the
                // arrow has been shown.
                pushMicView.setEnabled(true);
                pushMicView.setOnClickListener(TutorialScenarioTalkActivity.this);

                // Looks up the text-input view by id and sets the action word from resources as
                // its text.
                final EditText inputText = (EditText) findViewById(R.id.voice_start_text_input);
                inputText.setText(getString(R.string.action_word));
                lastInputText = inputText.getText().toString();
            }
        });

        arrowImage.setAnimation(animation);
    }

    private void returnToTutorial() {
        Context ctx = getApplicationContext();
        Intent intent = new Intent(ctx, TutorialActivity.class);
        // CLEAR_TOP removes the activities above an existing TutorialActivity in the task,
        // including chained scenario screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseActivity.overrideSlideIn(TutorialScenarioTalkActivity.this);
    }

    private void registerSpace(String spaceId) {
        // Sends a page event named by the scenario's spaceId; it may be null if the file has no
        // "spaceId" tag.
        TrackingHelper.sendPage(spaceId);
    }

    /**
     * プレゼンターを生成します。
     */
    private void initDeviceHelper() {
        // Creates the presenter, binds this activity as its view and creates its requester, in
        // that order, before any request can be sent.
        presenter = new YTalkPresenter();
        presenter.setView(this);
        presenter.createRequester();
    }
}
