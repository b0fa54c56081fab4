/*
 * Runs a voice recognition overlay on top of an activity. It builds a config and a recognizer,
 * creates the VoiceScreenView lazily, and routes recognizer events and view clicks to feedback
 * sounds and vibration, a state handler, a tracker, an event listener and a result interceptor. A
 * session goes through launch (permission and example checks, open the view, start the recognizer,
 * schedule timers); recognizer events then update the view until a terminal event picks an
 * outcome. Main-thread timers refresh the hint and animate examples, and are cancelled on phrase
 * start, at end and on reset. Closing detaches the view and releases feedback and the recognizer.
 */
package jp.co.weltalin.android.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.voice.ui.feedback.FeedbackController;
import jp.co.weltalin.android.voice.ui.feedback.FeedbackCallback;
import jp.co.weltalin.android.voice.ui.feedback.EmptyFeedbackCallback;
import jp.co.weltalin.android.voice.ui.feedback.VoiceUiPreferences;
import jp.co.weltalin.android.voice.ui.feedback.listener.EmptyRecognizeListener;
import jp.co.weltalin.android.voice.ui.feedback.listener.RecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;

/**
 * A screen for voice recognition.
 */
public class VoiceScreen {

    /**
     * Shared fallbacks so the mutable fields below never hold null; setInterceptor falls back to
     * DEFAULT_INTERCEPTOR when given null.
     */
    private static final ResultInterceptor DEFAULT_INTERCEPTOR = new NoOpResultInterceptor();
    private static final RecognizerUiCallback DEFAULT_STATE_HANDLER = new Utils();
    private static final VoiceEventListener DEFAULT_EVENT_LISTENER = new EmptyEventListener();
    private static final FeedbackCallback DEFAULT_TRACKER = new EmptyFeedbackCallback();

    private final Activity activity;
    private final VoiceConfig config;
    private final Recognizer recognizer;
    private final FeedbackController feedback;

    private ResultInterceptor interceptor = DEFAULT_INTERCEPTOR;
    private RecognizerUiCallback stateHandler = DEFAULT_STATE_HANDLER;
    private VoiceEventListener eventListener = DEFAULT_EVENT_LISTENER;
    /**
     * Created by ensureView and set back to null in close; the timer tasks read it directly, which
     * relies on close cancelling them before clearing it.
     */
    private VoiceScreenView screenView;

    private FeedbackCallback tracker = DEFAULT_TRACKER;
    private final List<String> examples = new ArrayList<>();
    private final List<String> extraExamples = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed tasks run on the UI thread whichever thread
     * schedules them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizeListener resultListener = new EmptyRecognizeListener();
    private final Runnable refreshHintTask = new Runnable() {
        @Override
        public void run() {
            screenView.refreshHint();
        }
    };
    private final Runnable resetScrollTask = new Runnable() {
        @Override
        public void run() {
            // Reset scroll and animate suggestions
            screenView.scrollAndReset();
        }
    };

    /**
     * Receives UI events from the recognizer's listener; each terminal outcome stops the beat,
     * plays its own sound and vibration, notifies stateHandler and tracker, then puts the view
     * into a matching state.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onRecognizeStart() {
            feedback.playStartFeedback();
            feedback.vibrateStartFeedback();
            stateHandler.onStart();
            tracker.onStart();

            ensureView().startBeating();
        }

        @Override
        public void onRecognizeEnd() {
            // Called before any outcome callback for a terminal state, so pending hint and example
            // timers never fire after recognition ends.
            cancelTimers();
        }

        @Override
        public void onRecognizeError() {
            ensureView().pauseBeating();
            feedback.playFailureFeedback();
            feedback.vibrateFailureFeedback();
            stateHandler.onCancel();
            tracker.onFailure();

            ensureView().clearText();
        }

        @Override
        public void onRecognizeCancel() {
            ensureView().pauseBeating();
            feedback.playCancelFeedback();
            feedback.vibrateCancelFeedback();
            stateHandler.onRetry();
            tracker.onFailure();

            ensureView().showResult();
        }

        @Override
        public void onPhraseStart() {
            // Speech has begun, so the example row is hidden and pending timers are dropped before
            // they can refresh the hint or replay examples.
            ensureView().hideExampleRow();
            cancelTimers();
        }

        @Override
        public void onRecognizeEmpty() {
            ensureView().pauseBeating();
            feedback.playFailureFeedback();
            feedback.vibrateFailureFeedback();
            stateHandler.onDismiss();
            tracker.onFailure();

            ensureView().resetSearch();
        }

        @Override
        public void onRecognizeText(String text) {
            ensureView().pauseBeating();
            ensureView().showText(text);
            feedback.playSuccessFeedback();
            feedback.vibrateSuccessFeedback();
            stateHandler.onStop();
            // When the interceptor does not handle the text, restartRecognition plays the beating
            // animation, whose callback calls restartAfterEvent, which hides the view with the
            // reveal animation and then closes it.
            if (!interceptor.handleCommand(VoiceScreen.this, text)) {
                restartRecognition();
            }
        }

        @Override
        public void onPartialText(String text) {
            ensureView().showText(text);
        }

        @Override
        public void onVolumeChanged(short volume) {
            ensureView().setVolume(volume);
        }
    };

    /**
     * Creates voice screen.
     *
     * @param activity An activity instance
     * @param appId    Application id
     * @param secret   Application secret key
     */
    public VoiceScreen(Activity activity, String appId, String secret) {
        // Delegates with a fixed language model id of 12000.
        this(activity, new VoiceAppInfo(appId, secret), 12000);
    }

    /**
     * Creates a voice UI with specified model.
     *
     * @param activity      An activity instance
     * @param appInfo       Application information
     * @param languageModel Language model id
     */
    public VoiceScreen(Activity activity, VoiceAppInfo appInfo, int languageModel) {
        this.activity = activity;
        // The activity field must be assigned before this call because createConfig reads it, and
        // config must exist before the recognizer and FeedbackController, which both take parts of
        // it.
        this.config = createConfig(activity);
        this.recognizer = createRecognizer(
                activity, appInfo,
                config.getRecognizerConfig(), recognizerListener,
                languageModel,
                (resultCode, result) -> {
                    dispatchResult(resultCode, result);
                });
        this.feedback = new FeedbackController(activity, config);
    }

    /**
     * Cancels first so repeated scheduling never leaves duplicate posts; the hint refresh fires
     * after the start timeout, and the example animation fires after the end timeout only when
     * hints are enabled.
     */
    private void scheduleTimers() {
        cancelTimers();

        // Schedule hint refresh timer
        long timeout = config.getStartTimeout();
        handler.postDelayed(refreshHintTask, timeout);

        // Schedule examples timer
        if (config.isHintEnabled()) {
            timeout = config.getEndTimeout();
            handler.postDelayed(resetScrollTask, timeout);
        }
    }

    private void cancelTimers() {
        handler.removeCallbacks(refreshHintTask);
        handler.removeCallbacks(resetScrollTask);
    }

    /**
     * Pauses the beat only when a view exists and always cancels both timers; the view stays
     * attached.
     */
    private void resetUi() {
        if (screenView != null) {
            screenView.pauseBeating();
        }

        cancelTimers();
    }

    /**
     * Runs as the beating animation's callback; cancelRecognition then starts the reveal-hide
     * animation that ends in close.
     */
    private void restartAfterEvent() {
        eventListener.onRestart();
        cancelRecognition();
    }

    /**
     * Used by the mic click: the view stays open, and the recognizer is stopped only if it is
     * running.
     */
    private void abort() {
        resetUi();

        if (recognizer.isActive()) {
            recognizer.stop(); // stop recognizer if it's active
        }
    }

    /**
     * Both checks come first and throw IllegalStateException even when recognition is already
     * active. An active recognizer then makes the call a no-op; otherwise the view is created if
     * needed, the action runs on it (open for start), and only after that does the recognizer
     * start and the timers get scheduled.
     */
    private void launch(androidx.core.util.Consumer<VoiceScreenView> action) {
        checkRecordPermission();

        validateExamples();

        if (recognizer.isActive()) {
            return;  // Early return when the voice recognizer is active
        }

        VoiceScreenView view = ensureView();

        action.accept(view);

        recognizer.start();
        scheduleTimers();
    }

    private void checkRecordPermission() {
        if (!hasRecordPermission(activity)) {
            throw new IllegalStateException("Manifest.permission.RECORD_AUDIO must be granted in advance.");
        }
    }

    private void validateExamples() {
        requireExamples(config, examples);
    }

    /**
     * Hints enabled with an empty examples list throws; hints disabled accepts an empty list.
     */
    static void requireExamples(VoiceConfig config, List<String> examples) {
        if (config.isHintEnabled() && examples.isEmpty()) {
            throw new IllegalStateException("Examples must be set. Call VoiceScreen#setExample() to set examples or " +
                    "turn the hintEnabled settings off by calling VoiceConfig#setHintEnabled() with the argument to false.");
        }
    }

    private void dispatchResult(int resultCode, YJVORecognizeResult result) {
        resultListener.onRecognizeResult(resultCode, result);
    }

    private void trackOpen() {
        tracker.onSetup(new VoiceUiPreferences(activity));
    }

    /**
     * Sets result interceptor.
     *
     * @param interceptor An interceptor for recognition result
     * @return Voice view
     * @see ResultInterceptor
     */
    public VoiceScreen setInterceptor(ResultInterceptor interceptor) {
        this.interceptor = interceptor != null ? interceptor : DEFAULT_INTERCEPTOR;
        return this;
    }

    /**
     * Shows this view.
     */
    public void start() {
        launch(VoiceScreenView::open);
    }

    Recognizer createRecognizer(Context context,
                                VoiceAppInfo appInfo,
                                RecognizerConfig config,
                                RecognizerListener listener,
                                int model,
                                RecognizeListener callback) {
        return RecognizerFactory.createRecognizer(context, appInfo, config, listener, model, callback);
    }

    VoiceConfig createConfig(Activity activity) {
        // Uses the activity field rather than the parameter, which works because the constructor
        // assigns the field before calling here.
        VoiceUiPreferences pref = new VoiceUiPreferences(this.activity);

        VoiceConfig config = new VoiceConfig(activity);
        RecognizerConfig recognizerConfig = config.getRecognizerConfig();
        // The recognizer's auto-start flag is seeded from the stored log-store preference.
        recognizerConfig.setAutoStart(pref.isLogStoreEnabled());
        return config;
    }

    /**
     * Order matters: reset the UI, then detach and drop the view and release feedback only if a
     * view existed, notify stateHandler if the recognizer is still active, and always release the
     * recognizer and report failure to the tracker. The next ensureView builds a fresh view.
     */
    void close() {
        resetUi();

        if (screenView != null) {
            screenView.hide();
            screenView = null;
            feedback.release();
        }

        if (recognizer.isActive()) {
            stateHandler.onRetry();
        }
        recognizer.release();

        tracker.onFailure();
    }

    /**
     * Dismisses this view.
     */
    public void dismiss() {
        // Public entry that closes only while the view is attached.
        if (!isShowing()) {
            return; // Early return if hidden
        }

        close();
    }

    /**
     * Cancels speech on recognition and hides a voice view.
     */
    public void cancelRecognition() {
        if (!isShowing()) {
            return; // Early return if hidden
        }

        // close runs as the reveal-hide callback rather than at once; resetUi stops the beat and
        // timers while the animation plays.
        ensureView().setRevealCallback(this::close);
        resetUi();
    }

    /**
     * Plays the beating animation, then hides this view.
     */
    public void restartRecognition() {
        if (!isShowing()) {
            return; // Early return if hidden
        }

        // The beating animation's callback leads to restartAfterEvent and then to the reveal-hide
        // close path.
        ensureView().setBeatingCallback(this::restartAfterEvent);
        resetUi();
    }

    /**
     * Builds the view at most once per open cycle: applies feedback resource ids, copies the
     * current examples and extra examples into it, and wires the action, lifecycle and hint
     * listeners. Examples added after the view exists reach it only after close and rebuild.
     */
    VoiceScreenView ensureView() {
        if (screenView != null) {
            return screenView;
        }

        feedback.applyResourceIds();

        screenView = new VoiceScreenView(activity, config);
        screenView.setExamples(examples);
        screenView.setExtraExamples(extraExamples);

        screenView.setActionListener(new VoiceScreenView.VoiceActionListener() {
            @Override
            public void onBackPressed() {
                eventListener.onBackPressed();
                // Back and close both fall back to dismiss unless the interceptor reports that it
                // handled the event.
                if (!interceptor.handleDefault(VoiceScreen.this)) {
                    dismiss();
                }
            }

            @Override
            public void onCloseClick() {
                eventListener.onCloseClick();
                if (!interceptor.handleDefault(VoiceScreen.this)) {
                    dismiss();
                }
            }

            @Override
            public void onRetryClick() {
                eventListener.onRetryClick();
                // Retry opens the toggle panel on top of the view instead of starting a new
                // recognition.
                screenView.addHintView(); // Add setting panel to voice view
                tracker.onComplete();
            }

            @Override
            public void onMicClick() {
                eventListener.onMicClick();
                abort();
            }

            @Override
            public void onHintsToggled() {
                eventListener.onHintsToggled();
                if (!interceptor.handleNone(VoiceScreen.this)) {
                    dismiss();
                }
            }

            @Override
            public void onSettingsClick() {
                eventListener.onSettingsClick();
                // Resets scroll and replays examples immediately, then cancels the timers so the
                // scheduled replay does not run again.
                screenView.scrollAndReset();
                cancelTimers();
            }

            @Override
            public void onExampleSelected(String text) {
                feedback.vibrateSuccessFeedback();
                if (!interceptor.handleText(VoiceScreen.this, text)) {
                    dismiss();
                }
            }

            @Override
            public void onVoiceClick() {
                eventListener.onVoiceClick();
                // Without this guard a second tap would start the recognizer twice; otherwise the
                // view returns to its listening state and the timers are scheduled again.
                if (recognizer.isActive()) {
                    return;  // Prevent multiple click
                }

                recognizer.start();
                ensureView().resetAndAnimate();
                scheduleTimers();
            }
        });

        screenView.setViewListener(new VoiceScreenView.ViewLifecycleListener() {
            @Override
            public void onHidden() {
                eventListener.onDismiss();
            }

            @Override
            public void onShown() {
                eventListener.onShown();
            }
        });

        // Closing the toggle panel reports the stored preferences to the tracker.
        screenView.setHintListener(() -> {
            trackOpen();
        });
        return screenView;
    }

    /**
     * @return Configuration for voice screen
     */
    public VoiceConfig getConfig() {
        return config;
    }

    boolean hasRecordPermission(Context context) {
        // Compares the result for the RECORD_AUDIO permission string with PERMISSION_GRANTED, so
        // both denied and unknown results count as not granted.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return whether this voice view is visible or not
     */
    public boolean isShowing() {
        // Requires both a created view and a root that is attached to the window.
        return screenView != null && screenView.isAttached();
    }
}
