/*
 * Builds and drives the overlay that VoiceScreen shows. The constructor inflates a layout, finds
 * its child views, wires clicks and the back key to a replaceable action listener, and creates the
 * example rows up front. open attaches the root through the window manager, locks the orientation
 * and applies colors from config; hide detaches it and restores the orientation, and each fires a
 * lifecycle callback. The other package methods switch between listening, result and panel states
 * by changing visibility, text and slide or fade animations. Example rows show texts drawn at
 * random from copies of the examples lists.
 */
package jp.co.weltalin.android.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.voice.ui.internal.view.AnimationCallback;
import jp.co.weltalin.android.voice.ui.internal.view.BeatingView;
import jp.co.weltalin.android.voice.ui.internal.view.RevealAnimationLayout;
import jp.co.weltalin.android.voice.ui.internal.view.ToggleSettingView;
import jp.co.weltalin.android.voice.ui.feedback.util.DrawableTintUtils;
import jp.co.weltalin.android.voice.ui.feedback.util.OrientationUtils;
import jp.co.weltalin.android.voice.ui.feedback.util.ViewSpacingUtils;

class VoiceScreenView {

    /**
     * No-op default listeners, so calls need no null checks; each setter falls back to its default
     * when given null.
     */
    private static final VoiceActionListener DEFAULT_ACTION_LISTENER = new VoiceActionListener() {
        @Override
        public void onMicClick() {
        }

        @Override
        public void onHintsToggled() {
        }

        @Override
        public void onSettingsClick() {
        }

        @Override
        public void onExampleSelected(String text) {
        }

        @Override
        public void onVoiceClick() {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void onCloseClick() {
        }

        @Override
        public void onRetryClick() {
        }
    };

    private static final ViewLifecycleListener DEFAULT_VIEW_LISTENER = new ViewLifecycleListener() {
        @Override
        public void onHidden() {
        }

        @Override
        public void onShown() {
        }
    };

    private static final OnHintHiddenListener DEFAULT_HINT_LISTENER =
            () -> {
            };

    interface VoiceActionListener {
        void onBackPressed();

        void onCloseClick();

        void onRetryClick();

        void onMicClick();

        void onHintsToggled();

        void onSettingsClick();

        void onExampleSelected(String text);

        void onVoiceClick();
    }

    interface ViewLifecycleListener {
        void onHidden();

        void onShown();
    }

    interface OnHintHiddenListener {
        void onHintHidden();
    }

    private final Activity activity;
    private final WindowManager windowManager;
    private final ViewGroup rootView;
    private final RevealAnimationLayout revealLayout;
    private final TextView inputText;
    private final BeatingView beatingView;
    private final HorizontalScrollView exampleScroll;
    private final LinearLayout exampleContainer;
    /**
     * Rows are created once in the constructor, one per maxResults plus repeatCount; only the
     * first countAllExamples of them are shown.
     */
    private final List<ExampleItem> exampleItems = new ArrayList<>();
    private final ImageView micButton;
    private final ImageView hintsButton;
    /**
     * Vertical start offset in pixels for slide-in animations, read from a dimension resource.
     */
    private final float itemOffset;
    private final ImageView settingsButton;
    private final ImageView retryButton;
    private final TextView hintText;
    private final ImageView closeButton;

    /**
     * Non-null only while the toggle panel is added; the back key closes the panel before anything
     * else.
     */
    private ToggleSettingView hintView;
    /**
     * Orientation requested before attaching, restored on detach; it stays -1 until the first
     * attach.
     */
    private int originalOrientation = -1;
    private VoiceConfig config;
    private final List<String> examples = new ArrayList<>();
    private final List<String> extraExamples = new ArrayList<>();
    private final Random random = new Random();

    private VoiceActionListener actionListener = DEFAULT_ACTION_LISTENER;
    private ViewLifecycleListener viewListener = DEFAULT_VIEW_LISTENER;
    private OnHintHiddenListener hintListener = DEFAULT_HINT_LISTENER;

    VoiceScreenView(Activity activity, VoiceConfig config) {
        this.activity = activity;
        this.config = config;

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = activity.getLayoutInflater();

        // The decor view serves only as the parent for layout params; with attachToRoot false, the
        // root is added later through the window manager.
        rootView = (ViewGroup) inflater.inflate(R.layout.c, parent, false);

        revealLayout = (RevealAnimationLayout) rootView.findViewById(R.id.k);
        inputText = (TextView) rootView.findViewById(R.id.j);
        beatingView = (BeatingView) rootView.findViewById(R.id.a);
        exampleScroll = (HorizontalScrollView) rootView.findViewById(R.id.p);
        exampleContainer = (LinearLayout) rootView.findViewById(R.id.o);
        micButton = (ImageView) rootView.findViewById(R.id.n);
        hintsButton = (ImageView) rootView.findViewById(R.id.g);
        settingsButton = (ImageView) rootView.findViewById(R.id.c);
        retryButton = (ImageView) rootView.findViewById(R.id.m);
        hintText = (TextView) rootView.findViewById(R.id.i);
        closeButton = (ImageView) rootView.findViewById(R.id.b);

        closeButton.setOnClickListener(this::onCloseClick);
        // The beating view forwards to onMicClick, which stops recognition, while the mic button
        // forwards to onVoiceClick, which starts it.
        beatingView.setOnClickListener(this::onMicClick);
        micButton.setOnClickListener(this::onVoiceClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        retryButton.setOnClickListener(this::onRetryClick);
        hintsButton.setOnClickListener(this::onHintsClick);

        // Create items
        createExampleItems(activity);

        Resources res = activity.getResources();
        itemOffset = res.getDimension(R.dimen.a);

        windowManager = activity.getWindowManager();

        // The root takes focus so onKey receives the back key while the overlay is shown.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this::onKey);
    }

    private void onCloseClick(View view) {
        actionListener.onCloseClick();
    }

    private void onMicClick(View view) {
        actionListener.onMicClick();
    }

    private void onVoiceClick(View view) {
        actionListener.onVoiceClick();
    }

    private void onSettingsClick(View view) {
        actionListener.onSettingsClick();
    }

    private void onRetryClick(View view) {
        actionListener.onRetryClick();
    }

    private void onHintsClick(View view) {
        actionListener.onHintsToggled();
    }

    /**
     * Acts only on the key-up of back: an open toggle panel is closed first; otherwise the action
     * listener is told and this key listener is removed, so later back presses are not routed
     * here. It returns true for every event, so all keys reaching the root are consumed, including
     * key-down and other keys.
     */
    private boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (hintView != null) {
                removeHintView();
            } else {
                actionListener.onBackPressed();
                rootView.setOnKeyListener(null);
            }
        }

        return true;
    }

    private void onHintBack(ToggleSettingView view) {
        removeHintView();
    }

    private void onExampleClick(ExampleItem item, View view) {
        actionListener.onExampleSelected(item.getText());
    }

    private <T> T lastOf(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Removes and returns a random item, except that a single-item list returns its item without
     * removing it. For example, three picks from [a, b, c] give each item once, the last one read
     * from the one-item list.
     */
    private String pickExample(List<String> list) {
        return list.size() == 1 ? list.get(0) : list.remove(random.nextInt(list.size()));
    }

    /**
     * A power of 0.7 lifts low levels: 0.25 becomes about 0.38 and 1 stays 1.
     */
    private float easeVolume(float level) {
        return (float) Math.pow(level, 0.7);
    }

    /**
     * True when the hint is not the resolved prompt or the input holds text, meaning the input has
     * left its prompt state and needs resetting.
     */
    private boolean hasInputText() {
        return !TextUtils.equals(inputText.getHint(), config.resolvePrompt(activity)) ||
                !TextUtils.isEmpty(inputText.getText());
    }

    private void removeFromWindow() {
        // Detaches only when attached, so a second hide does nothing and fires no second onHidden.
        if (isAttached()) {
            windowManager.removeViewImmediate(rootView);
            activity.setRequestedOrientation(originalOrientation);
            viewListener.onHidden();
        }
    }

    /**
     * Listening state: text cleared, hint from config, beating view shown, buttons and example
     * rows hidden. The settings button is shown when jingle is enabled and otherwise keeps its
     * current visibility.
     */
    private void resetViews() {
        config.applyHint(inputText);
        inputText.setText("");
        beatingView.stopAnimation();
        beatingView.setVisibility(View.VISIBLE);
        micButton.setVisibility(View.INVISIBLE);
        hintsButton.setVisibility(View.INVISIBLE);

        if (config.isJingleEnabled()) {
            settingsButton.setVisibility(View.VISIBLE);
        }

        retryButton.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);

        for (ExampleItem item : exampleItems) {
            View child = item.getContainer();
            child.setVisibility(View.INVISIBLE);
        }
    }

    private void createExampleItems(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // For example, maxResults 3 and repeatCount 2 create five rows.
        int count = config.getMaxResults() + config.getRepeatCount();
        for (int i = 0; i < count; i++) {
            View child = inflater.inflate(R.layout.a, exampleContainer, false);
            ExampleItem item = new ExampleItem(child);

            child.setOnClickListener(view -> onExampleClick(item, view));

            exampleItems.add(item);
            exampleContainer.addView(child);
        }

        // Apply spacing to the last example item
        ExampleItem lastItem = lastOf(exampleItems);
        if (lastItem != null) {
            ViewSpacingUtils.applySpacing(lastItem.getContainer(),
                    activity.getResources().getDimensionPixelSize(R.dimen.a));
        }
    }

    private void resetToHint() {
        hideExamples();
        inputText.setText("");
        animateIn(inputText);
        showResultState();
    }

    private void addToWindow() {
        if (!isAttached()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the config's layout params into a new instance that is handed to the window
            // manager.
            params.copyFrom(config.getLayoutParams());

            windowManager.addView(rootView, params);

            // The current orientation is saved before locking so removeFromWindow can restore it;
            // the theme is applied only after attaching.
            originalOrientation = activity.getRequestedOrientation();
            OrientationUtils.lockOrientation(activity);
            applyTheme();
            viewListener.onShown();
        }
    }

    private void clearIfNeeded() {
        if (hasInputText()) {
            scrollAndReset();
        }
    }

    /**
     * Each config getter feeds the property it is passed to; for example, the root background uses
     * getIconColor and the input text size uses getYOffset in dip. The mic button and row
     * backgrounds must be GradientDrawables for the casts to work.
     */
    private void applyTheme() {
        beatingView.setConfig(config);

        rootView.setBackgroundColor(config.getIconColor());
        DrawableTintUtils.tint(micButton.getDrawable(), config.getTextColor());
        DrawableTintUtils.tint(closeButton.getDrawable(), config.getRippleColor());
        DrawableTintUtils.tint(settingsButton.getDrawable(), config.getRippleColor());
        DrawableTintUtils.tint(retryButton.getDrawable(), config.getRippleColor());
        DrawableTintUtils.tint(hintsButton.getDrawable(), config.getRippleColor());

        inputText.setHintTextColor(config.getSubtitleColor());
        inputText.setTextColor(config.getUnderlineColor());
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.getYOffset());
        inputText.setGravity(config.getGravity());

        hintText.setTextColor(config.getBorderColor());
        ((GradientDrawable) micButton.getBackground()).setColor(config.getBackground());

        for (ExampleItem item : exampleItems) {
            GradientDrawable drawable = (GradientDrawable) item.getContainer().getBackground();
            drawable.setColor(config.getButtonColor());
            item.getTextView().setTextColor(config.getInputColor());
            item.getIcon().setColorFilter(config.getIndicatorColor());
        }
    }

    private void animateExamples() {
        updateExampleTexts();

        int itemCount = countAllExamples();

        // With three rows shown, they start after 100, 200 and 300 ms, each sliding in over 300
        // ms.
        long delay = 0;
        for (int i = 0; i < itemCount; i++) {
            ExampleItem item = exampleItems.get(i);
            View child = item.getContainer();
            child.setVisibility(View.VISIBLE);

            delay += 100;  // まばらに100ms間隔でずらす
            slideIn(child, delay);
        }
    }

    /**
     * For example, maxResults 3 with five examples gives 3 primary rows, and repeatCount 2 with
     * one extra example gives 1 extra row, so 4 rows in all.
     */
    private int countPrimaryExamples() {
        return Math.min(config.getMaxResults(), examples.size());
    }

    private int countAllExamples() {
        return countPrimaryExamples() + countExtraExamples();
    }

    private int countExtraExamples() {
        return Math.min(config.getRepeatCount(), extraExamples.size());
    }

    /**
     * Result state: the hint button appears only when isVibrate is set; autoClose swaps settings
     * for retry, otherwise the jingle flag can show settings.
     */
    private void showResultState() {
        beatingView.setVisibility(View.INVISIBLE);  // Hide beating view
        micButton.setVisibility(View.VISIBLE);  // Show mic button
        if (config.isVibrate()) {
            hintsButton.setVisibility(View.VISIBLE);  // Show hint button
        }

        if (config.isAutoClose()) {
            settingsButton.setVisibility(View.INVISIBLE);  // Hide settings button
            retryButton.setVisibility(View.VISIBLE);  // Show retry button
        } else if (config.isJingleEnabled()) {
            settingsButton.setVisibility(View.VISIBLE);  // Show settings button
        }

        hintText.setVisibility(View.VISIBLE);  // Show hint text
        fadeIn(hintText);  // Fade in
    }

    /**
     * Returns early unless a view Animation is set; otherwise it clears the animation and restores
     * translation and alpha so the new text is fully visible.
     */
    private void resetView(View view) {
        if (view.getAnimation() == null) {
            return;  // Nothing to reset
        }

        view.clearAnimation();
        view.setTranslationY(0);  // Default translationY
        view.setAlpha(1);
    }

    private void fadeIn(View view) {
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .setDuration(300)
                .start();
    }

    /**
     * Also hides the settings button, not only the rows.
     */
    private void hideExamples() {
        // Hide examples
        settingsButton.setVisibility(View.INVISIBLE);

        for (ExampleItem item : exampleItems) {
            item.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    private ToggleSettingView createHintView(Context context, VoiceConfig config) {
        ToggleSettingView hintView = new ToggleSettingView(context, config);
        hintView.setOnBackButtonClickListener(this::onHintBack);

        // Elevation exists only from Lollipop; the mic button's elevation is already in pixels,
        // and applyDimension with COMPLEX_UNIT_PX returns it unchanged, so the panel sits at the
        // same height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = micButton.getElevation();
            float px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, elevation, context.getResources().getDisplayMetrics());
            hintView.setElevation(px);
        }
        return hintView;
    }

    private void animateIn(View view) {
        slideIn(view, 0);
    }

    private void removeHintView() {
        if (hintView != null) {
            // The panel's checked state becomes the recognizer's auto-start flag before the panel
            // is removed; hintListener runs afterwards.
            config.getRecognizerConfig().setAutoStart(hintView.isChecked());

            rootView.removeView(hintView);
            hintView = null;
            hintListener.onHintHidden();
        }
    }

    private void slideIn(View view, long delay) {
        // The start state is set at once, so the view stays hidden at the offset during any start
        // delay.
        view.setTranslationY(itemOffset);
        view.setAlpha(0);

        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(300)
                .setStartDelay(delay)
                .start();
    }

    private void updateExampleTexts() {
        int primaryCount = countPrimaryExamples();
        int itemCount = countAllExamples();

        // Works on copies, so pickExample's removals leave the stored lists intact and each call
        // draws from the full set again.
        List<String> primary = new ArrayList<>(examples);  // ミュータブルに変換
        List<String> extra = new ArrayList<>(extraExamples);  // ミュータブルに変換

        // Prepare example lists
        for (int i = 0; i < itemCount; i++) {
            ExampleItem item = exampleItems.get(i);

            // Rows below primaryCount take one icon and draw from the examples; the rest take the
            // other icon and draw from the extras.
            if (i < primaryCount) {
                item.getIcon().setImageResource(R.drawable.b);
                item.getTextView().setText(pickExample(primary));
            } else {
                item.getIcon().setImageResource(R.drawable.a);
                item.getTextView().setText(pickExample(extra));
            }
        }
    }

    boolean isAttached() {
        // The window manager gives the root a parent when it adds it, so a parent means it is on
        // screen.
        return rootView.getParent() != null;
    }

    void open() {
        // A second open while attached does nothing; otherwise the input slides in after 300 ms
        // and the reveal layout shows with no callback.
        if (isAttached()) {
            return;
        }

        addToWindow();  // Attach to show animation
        resetViews();  // Reset all views
        slideIn(inputText, 300);
        revealLayout.show(null);
    }

    void scrollAndReset() {
        if (exampleScroll != null) {
            exampleScroll.scrollTo(0, 0);
        }

        // The input returns to the prompt only when it has left that state, so an untouched prompt
        // is not animated again.
        if (hasInputText()) {
            config.applyPrompt(inputText);
            inputText.setText("");
            animateIn(inputText);
        }

        if (config.isHintEnabled()) {
            animateExamples();
        }
    }

    void resetSearch() {
        config.applyMessage(inputText);
        resetToHint();
    }

    void resetAndAnimate() {
        resetViews();
        animateIn(inputText);
    }

    /**
     * For example, 5000 becomes 0.5, eases to about 0.62 and passes the clamp unchanged; 10000 and
     * above end at 1.
     */
    void setVolume(short value) {
        // Normalize the volume level to 0..1
        beatingView.setVolume(androidx.core.math.MathUtils.clamp(easeVolume(value / 10000.0F), 0.0F, 1.0F));
    }

    void setExamples(Collection<String> examples) {
        this.examples.clear();
        this.examples.addAll(examples);
    }

    void setExtraExamples(Collection<String> examples) {
        this.extraExamples.clear();
        this.extraExamples.addAll(examples);
    }

    void refreshHint() {
        config.applyTitle(inputText);
        animateIn(inputText);
    }

    void startBeating() {
        if (config.isTapToStop()) {
            // Beating starts and stops only when tapToStop is set; posting runs the call through
            // the view's message queue.
            beatingView.post(beatingView::startBeating);
        }
    }

    void pauseBeating() {
        if (config.isTapToStop()) {
            beatingView.post(beatingView::cancelBeats);
        }
    }

    void setBeatingCallback(AnimationCallback callback) {
        // Starts the beating view's animation at once, handing it the callback.
        beatingView.startAnimation(callback);
    }

    void setRevealCallback(AnimationCallback callback) {
        // Starts hiding the reveal layout at once, handing it the callback.
        revealLayout.hide(callback);
    }

    void hide() {
        removeFromWindow();
    }

    void setViewListener(ViewLifecycleListener listener) {
        this.viewListener = listener != null ? listener : DEFAULT_VIEW_LISTENER;
    }

    void setActionListener(VoiceActionListener listener) {
        this.actionListener = listener != null ? listener : DEFAULT_ACTION_LISTENER;
    }

    void showResult() {
        // Shows the result controls, then resets the input and replays examples only if the input
        // has left its prompt state.
        showResultState();
        clearIfNeeded();
    }

    void showText(String text) {
        // Clears any leftover animation first so the new text is not left translated or
        // transparent.
        resetView(inputText);
        inputText.setText(text);
    }

    void hideExampleRow() {
        hideExamples();
    }

    void addHintView() {
        // Each call builds and adds a new panel; the field keeps only the latest one, and that one
        // is what removeHintView removes.
        hintView = createHintView(activity, config);
        rootView.addView(hintView);
    }

    void setHintListener(OnHintHiddenListener listener) {
        this.hintListener = listener != null ? listener : DEFAULT_HINT_LISTENER;
    }

    void clearText() {
        config.applyDescription(inputText);
        resetToHint();
    }

    /**
     * One inflated example row with its icon and label found by id.
     */
    private static class ExampleItem {

        final View container;
        final ImageView icon;
        final TextView label;

        ExampleItem(View container) {
            this.container = container;
            this.icon = (ImageView) container.findViewById(R.id.f);
            this.label = (TextView) container.findViewById(R.id.q);
        }

        ImageView getIcon() {
            return icon;
        }

        View getContainer() {
            return container;
        }

        /**
         * Returns the label's current text, which is what a row click reports as the selected
         * example.
         */
        String getText() {
            return label.getText().toString();
        }

        TextView getTextView() {
            return label;
        }
    }
}
