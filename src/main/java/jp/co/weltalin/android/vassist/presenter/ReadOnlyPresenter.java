/*
 * Runs a read-only speech mode against a LinkView, keeping only a reading flag and an AuthUseCase
 * of its own. startReadOnly checks the stored flag for a finished voice-data unzip. If it is set,
 * it calls onClose and shows a random greeting; if not, it calls onOpen and logs the unzip confirm
 * step. In both cases it then creates the AuthUseCase that startVoiceInput needs. showLoginPrompt
 * speaks a login prompt through openLink and, when that speech stops, shows a label picked from
 * the install referrer. beginReading sets the flag that turns showLoginPrompt into a no-op, and
 * stopReadOnly clears it again.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.android.vassist.usecase.InstallReferrerHelper;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.LinkView;

/**
 * 読み上げ専用モードのロジック
 */
public class ReadOnlyPresenter {

    /**
     * Must be set through setView before any other public method, because each one reads its
     * context or calls it.
     */
    private LinkView view;
    /**
     * Stays null until startReadOnly creates it, so startVoiceInput has to be called after
     * startReadOnly.
     */
    private AuthUseCase voiceLauncher;
    /**
     * Set by beginReading and cleared by stopReadOnly; while true, showLoginPrompt returns at
     * once.
     */
    private boolean reading = false;

    /**
     * Joins the time-of-day greeting for now with one random entry of the read_only_name array.
     */
    private String randomGreeting() {
        final String greeting = MainTalkActivity.createGreeting(view.getContext(), System.currentTimeMillis(), "");
        final String[] bodies = view.getContext().getResources().getStringArray(R.array.read_only_name);
        // Math.random is in [0, 1), so the index is always within the array: with 4 entries and
        // 0.8 drawn, 4 * 0.8 = 3.2 truncates to index 3.
        int random = (int) (bodies.length * Math.random());
        return greeting + bodies[random];
    }

    /**
     * 起動条件の識別メッセージ
     */
    private String typeLabel(Context context) {
        // The referrer is read fresh on each call. Only the string lookups use the context
        // argument.
        String referralType = new InstallReferrerHelper(view.getContext()).getInstallReferrer();
        // A null or empty referrer gives the same library label as an unmatched one in the default
        // branch.
        if (TextUtils.isEmpty(referralType)) {
            return context.getString(R.string.button_read_only_type_library);
        }
        // A switch on a String throws on null, and the isEmpty check above keeps null out.
        switch (referralType) {
            case "ybrowser":
                return context.getString(R.string.button_read_only_type_browser);
            case "emg":
                return context.getString(R.string.button_read_only_type_emg);
            case "ymail":
                return context.getString(R.string.button_read_only_type_ymail);
            case "type1":
                return context.getString(R.string.button_read_only_type_ibi);
            default:
                return context.getString(R.string.button_read_only_type_library);
        }
    }

    public void setView(LinkView view) {
        this.view = view;
    }

    public void startVoiceInput() {
        Intent intent = voiceLauncher.createZeroTapLoginIntent();
        // Request code 200 is the same code UserInfoPresenter uses for its login intents.
        this.view.startActivityForResult(intent, 200);
    }

    /**
     * 流入アプリ名のラベルを取得します
     * @return アプリ名
     */
    public String getLoginName() {
        InstallReferrerHelper helper = new InstallReferrerHelper(view.getContext());
        // Returns null for an unknown service, and showLoginPrompt then falls back to the common
        // prompt text.
        return helper.isKnownService() ? helper.getServiceName() : null;
    }

    public void startReadOnly() {
        if (AppPreferences.getInstance().isUnzipFinishedAitalk3()) {
            String text = randomGreeting();
            this.view.onClose();
            this.view.showName(text);
        } else {
            this.view.onOpen();
            // Logs that the unzip confirmation was shown, tagged with the read_only source.
            UnzipController.logUnzipConfirm(view.getContext(), "read_only");
        }
        // Created after the branch, so it exists whichever way the unzip check went.
        voiceLauncher = new AuthUseCase(view.getContext());
    }

    public void stopReadOnly() {
        // Clearing the flag lets a later showLoginPrompt speak again.
        reading = false;
        TrackingHelper.trackActionType(view.getContext(), ScreenId.READ_ONLY);
    }

    public void finishReadOnly() {
        TrackingHelper.trackActionType(view.getContext(), ScreenId.READ_ONLY_COMPLETE);
        // Initialises SmartBeat with the application instance before showing the startup
        // confirmation.
        GlobalApplication.initSmartBeat(CommonApplication.getInstance());
        StartupPresenter.showConfirm(view.getContext());
    }

    public void beginReading() {
        // The flag is set before speech stops, so a prompt callback arriving now already sees
        // reading as true.
        reading = true;
        TalkUtils.stopSpeech();
    }

    public void cancelVoice(int resultCode) {
        TrackingHelper.trackActionType(view.getContext(), ScreenId.START_VOICE_CANCEL);
    }

    public void showLoginPrompt() {
        // 読み上げ開始済みの場合は何もしない
        if (reading) {
            return;
        }
        //解凍完了ログ
        UnzipController.logUnzipComplete(view.getContext(), "read_only");
        String loginName = getLoginName(); // 流入アプリ名を取得
        // ログイン促しのテキスト
        StringBuilder promptBuilder = new StringBuilder();
        // isEmpty also covers the null that getLoginName returns for an unknown service.
        if (TextUtils.isEmpty(loginName)) {
            promptBuilder.append(view.getContext().getString(R.string.prompt_link_common));
        } else {
            // prompt_link is a format string that takes the service name as its one argument.
            promptBuilder.append(String.format(view.getContext().getString(R.string.prompt_link), loginName));
        }
        // This text is what gets spoken; displayPrompt is the separate text shown on screen.
        String voicePrompt = promptBuilder.toString();
        //　別のテキスト
        String displayPrompt = view.getContext().getString(R.string.link_display_text);

        this.view.onClose();
        this.view.openLink(voicePrompt, displayPrompt, new TtsManager.TtsListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                // Runs only after the spoken prompt ends. onStart and onError do nothing, so on a
                // speech error no label is shown.
                String text = typeLabel(view.getContext()); // 起動タイプ
                view.showName(text);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    public void confirmReadOnly() {
        // If the unzip has not finished, onOpen is called again instead of starting to read, and
        // no confirm event is tracked.
        if (AppPreferences.getInstance().isUnzipFinishedAitalk3()) {
            this.view.beginReading();
            TrackingHelper.trackActionType(view.getContext(), ScreenId.READ_ONLY_CONFIRM);
        } else {
            this.view.onOpen();
        }
    }
}
