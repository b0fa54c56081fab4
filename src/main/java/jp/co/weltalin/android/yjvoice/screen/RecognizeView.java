/*
 * Runs an overlay window for a speech-recognition screen. attach inflates the layout, caches its
 * child views and tints the progress bar. Callers then move the screen through STATE values with
 * setState or postState, which run applyState on the main looper and then record the new state.
 * applyState sets child visibility and text for each state, and INIT, HIDE and HIDE2 add or remove
 * the root view through the WindowManager, with or without fades. The shown, animating and hiding
 * flags track whether the window is added, fading in or fading out. The root layout reports window
 * callbacks here, and onLayout places the children in proportion to the window height before
 * calling the optional window listener.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Set as the inflated root layout's window listener in attach, so layout and attach events reach
 * this object before the optional outer listener.
 */
class RecognizeView implements ExFrameLayout.OnWindowListener {

    /**
     * Screen states handled by applyState. HIDE is also the starting value of state, and postState
     * drops a HIDE request while the state is already HIDE. HIDE fades the window out before
     * removing it, while HIDE2 hides the frame and removes the window at once.
     */
    public enum STATE {
        INIT,
        PHRASE,
        RESULT,
        RECOG,
        START_ERROR,
        ERROR,
        CLEAR,
        HIDE,
        HIDE2,
    };

    /**
     * Receives touches on the frame, mic, cancel and guide views; its return value becomes the
     * view handler's return, so true consumes the event.
     */
    public interface OnTouchListener {
        boolean onTouch(View view, MotionEvent event);
    };

    /**
     * Receives key events only from the cancel button, which bindListeners makes focusable.
     */
    public interface OnKeyListener {
        boolean onKey(View view, int keyCode, KeyEvent event);
    };

    /**
     * Called for each layout event only after layoutViews has repositioned the children.
     */
    public interface OnWindowListener {
        void onAttachedToWindow();
        void onDetachedFromWindow();
        void onLayout(boolean changed, int l, int t, int r, int b);
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
        void onWindowFocusChanged(boolean hasWindowFocus);
    };

    private OnWindowListener windowListener = null;
    private OnKeyListener keyListener = null;
    private OnTouchListener touchListener = null;

    /**
     * Written only after applyState has run in the posted Runnable, so getState still returns the
     * old value while a setState is queued.
     */
    private STATE state = STATE.HIDE;

    /**
     * Bound to the main looper, so applyState touches the views on the UI thread whichever thread
     * calls postState.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Held by showWindow and hideWindow around their flag and window changes; the animation
     * callbacks update the same flags without taking it.
     */
    private final Object lock = new Object();
    private Context context = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private LayoutInflater layoutInflater = null;

    // window is fully shown / fade-in is running
    private boolean shown = false;
    private boolean animating = false;
    // fade-out is running and the window will be removed when it ends
    private boolean hiding = false;

    // display rotation the views were last bound for
    private int rotation = -1;
    /**
     * Counts back-to-back forced re-layouts in layoutViews; reset to zero by a pass that changes
     * nothing and on each attach.
     */
    private int layoutPasses = 0;

    private ExFrameLayout rootView = null;
    private ExFrameLayout frameView = null;
    private TextView promptView = null;
    private TextView messageView = null;
    private TextView transcribeView = null;
    private ImageButton micButton = null;
    private AnimationView animationView = null;
    private ImageView micImageView = null;
    private ImageView micTextView = null;
    private ImageButton cancelButton = null;
    private ImageButton guideButton = null;
    private ProgressBar progressBar = null;

    private String initPrompt = null;
    private String startErrorPrompt = null;
    private String errorPrompt = null;
    private String messageText = null;

    /**
     * Opaque colour used to tint the progress bar's indeterminate drawable in findViews.
     */
    private int accentColor = Color.argb(0xff, 0x1a, 0x75, 0xff);

    /**
     * Checked only in RESULT; when false a RESULT state leaves the views unchanged.
     */
    private boolean transcribeEnabled = false;
    /**
     * Read only when INIT is applied, so a change shows up on the next INIT.
     */
    private boolean guideEnabled = false;

    /**
     * Routes touches from four views and keys from the cancel button to the current listeners. The
     * listener fields are read when each event arrives, so setTouchListener and setKeyListener
     * take effect without rebinding. Must run after findViews has filled the view fields.
     */
    private void bindListeners() {
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchListener != null) {
                    return touchListener.onTouch(view, event);
                }
                return false;
            }
        });

        micButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchListener != null) {
                    return touchListener.onTouch(view, event);
                }
                return false;
            }
        });

        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchListener != null) {
                    return touchListener.onTouch(view, event);
                }
                return false;
            }
        });

        guideButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchListener != null) {
                    return touchListener.onTouch(view, event);
                }
                return false;
            }
        });

        cancelButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(view, keyCode, event);
                }
                return false;
            }
        });
        // Focus in touch mode lets the cancel button hold focus, which key events need in order to
        // reach its key listener.
        cancelButton.setFocusable(true);
        cancelButton.setFocusableInTouchMode(true);
    }

    /**
     * Adds the root view to the window manager and fades the frame in over 250 ms after a 50 ms
     * offset. A pending fade-out is cancelled first, so a show during a hide keeps the attached
     * window instead of adding it again.
     */
    private void showWindow() {
        synchronized (lock) {
            try {
                if (hiding) {
                    // A fade-out is still running: keep the window and restore the frame.
                    hiding = false;
                    frameView.clearAnimation();
                    shown = true;
                    animating = false;
                }
                if (!shown) {
                    // rotation starts at -1 and currentRotation returns 0 to 3, so the first show
                    // always rebinds the views, and so does any show after the display has turned.
                    int rot = currentRotation();

                    // rebind the views when the rotation has changed
                    if (rotation != rot) {
                        initViews();
                        rotation = rot;
                    }

                    // opacity: 0 -> 1
                    final AlphaAnimation anime = new AlphaAnimation(0.0f, 1.0f);
                    anime.setDuration(250);
                    anime.setStartOffset(50);

                    // Kept invisible until the fade actually starts, so the frame does not flash
                    // at full opacity during the 50 ms offset; onAnimationStart makes it visible.
                    frameView.setVisibility(View.INVISIBLE);

                    // The root view is added before the animation starts so the frame is drawn,
                    // and therefore animated, in the new window.
                    windowManager.addView(rootView, layoutParams);

                    frameView.startAnimation(anime);
                    animating = true;

                    anime.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            try {
                                // Starts the animation view when the fade begins, which covers
                                // INIT having skipped its start while isShown was still false.
                                animationView.start();

                                frameView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // If starting fails, only the fade flag is cleared; shown stays
                                // false until the end callback.
                                animating = false;
                            }
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // shown turns true only when the fade-in ends, so isShown is false
                            // throughout the 300 ms of offset and fade.
                            shown = true;
                            animating = false;
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure, for example from addView, leaves shown false and clears animating.
                animating = false;
            }
        }
    }

    /**
     * Updates the views for one state; transcribe is used only by RESULT. Every exception is
     * swallowed, so a failure partway leaves the views partly updated, and postState still records
     * the new state.
     */
    private void applyState(final STATE state, final String transcribe) {
        try {
            switch (state) {
                case INIT:
                    frameView.setVisibility(View.VISIBLE);

                    promptView.setText(initPrompt);
                    promptView.setVisibility(View.VISIBLE);

                    messageView.setVisibility(View.INVISIBLE);

                    transcribeView.setVisibility(View.INVISIBLE);

                    // Starts the animation here only when the window is already fully shown;
                    // otherwise the fade-in start callback in showWindow starts it.
                    if (isShown()) {
                        animationView.start();
                    }
                    animationView.setVisibility(View.VISIBLE);

                    micButton.setVisibility(View.VISIBLE);
                    micImageView.setVisibility(View.VISIBLE);
                    micTextView.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.INVISIBLE);

                    cancelButton.setVisibility(View.VISIBLE);

                    if (guideEnabled) {
                        guideButton.setVisibility(View.VISIBLE);
                    } else {
                        guideButton.setVisibility(View.INVISIBLE);
                    }

                    // Called last, so every view is configured before the window is added and
                    // fades in.
                    showWindow();
                    break;
                case PHRASE:
                    promptView.setVisibility(View.INVISIBLE);

                    // PHRASE advances the animation view and swaps the mic caption but leaves the
                    // window, the mic button and the cancel button as they were.
                    animationView.nextState();
                    animationView.setVisibility(View.VISIBLE);

                    // opacity: 0 -> 1
                    final AlphaAnimation phraseAnime = new AlphaAnimation(0.0f, 1.0f);
                    phraseAnime.setDuration(250);

                    micTextView.setVisibility(View.INVISIBLE);
                    // The new caption image stays invisible until its 250 ms fade begins, when the
                    // start callback shows it.
                    micTextView.setImageResource(R.drawable.mic_text_end);
                    micTextView.startAnimation(phraseAnime);
                    phraseAnime.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            micTextView.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                case RESULT:
                    if (transcribeEnabled) {
                        // fewer lines in landscape
                        if (rootView.getWidth() > rootView.getHeight()) {
                            transcribeView.setMaxLines(3);
                        } else {
                            transcribeView.setMaxLines(5);
                        }
                        transcribeView.setText(transcribe);
                        transcribeView.setVisibility(View.VISIBLE);
                    }
                    break;
                case RECOG:
                    // RECOG shows the progress bar in place of the mic button and animation; the
                    // cancel and guide buttons stay as INIT left them.
                    progressBar.setVisibility(View.VISIBLE);

                    promptView.setVisibility(View.INVISIBLE);

                    micButton.setVisibility(View.INVISIBLE);

                    animationView.stop();
                    animationView.setVisibility(View.INVISIBLE);

                    micImageView.setVisibility(View.INVISIBLE);
                    micTextView.setVisibility(View.INVISIBLE);
                    break;
                case START_ERROR:
                case ERROR:
                    frameView.setVisibility(View.VISIBLE);

                    // Both error states share one layout and differ only in prompt text; the
                    // message body comes from the resource string or from setMessage.
                    if (state == STATE.START_ERROR) {
                        promptView.setText(startErrorPrompt);
                    } else {
                        promptView.setText(errorPrompt);
                    }
                    promptView.setVisibility(View.VISIBLE);

                    if (rootView.getWidth() > rootView.getHeight()) {
                        messageView.setMaxLines(3);
                    } else {
                        messageView.setMaxLines(5);
                    }
                    messageView.setText(messageText);
                    messageView.setVisibility(View.VISIBLE);

                    transcribeView.setVisibility(View.INVISIBLE);

                    micButton.setVisibility(View.VISIBLE);

                    animationView.stop();
                    animationView.setVisibility(View.INVISIBLE);

                    micImageView.setVisibility(View.VISIBLE);

                    // opacity: 0 -> 1
                    final AlphaAnimation retryAnime = new AlphaAnimation(0.0f, 1.0f);
                    retryAnime.setDuration(250);

                    micTextView.setVisibility(View.INVISIBLE);
                    micTextView.setImageResource(R.drawable.mic_text_retry);
                    micTextView.startAnimation(retryAnime);
                    retryAnime.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            micTextView.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    progressBar.setVisibility(View.INVISIBLE);

                    guideButton.setVisibility(View.INVISIBLE);
                    break;
                case CLEAR:
                    // CLEAR hides the content but leaves the window attached and the shown flag
                    // unchanged.
                    frameView.setVisibility(View.INVISIBLE);

                    animationView.stop();
                    animationView.setVisibility(View.INVISIBLE);
                    break;
                case HIDE:
                    hideWindow(true);
                    break;
                case HIDE2:
                    frameView.setVisibility(View.INVISIBLE);

                    // The frame is hidden first because this path removes the window without a
                    // fade.
                    hideWindow(false);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called only on API 29 and above. It looks up the progress bar again and tints its
     * indeterminate drawable with SRC_IN, which paints accentColor over the drawable's own shape.
     */
    private void tintProgressBarQ() {
        progressBar = rootView.findViewById(R.id.yjvov_progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                new BlendModeColorFilter(accentColor, BlendMode.SRC_IN));
    }

    private void tintProgressBarLegacy() {
        progressBar = rootView.findViewById(R.id.yjvov_progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                accentColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Caches the children of the current rootView. Must run after inflation and before applyState
     * or layoutViews, both of which dereference these fields.
     */
    private void findViews() {
        frameView = rootView.findViewById(R.id.yjvov_frame);
        promptView =  rootView.findViewById(R.id.yjvov_prompt);
        messageView = rootView.findViewById(R.id.yjvov_message);
        transcribeView =  rootView.findViewById(R.id.yjvov_transcribe);
        micButton =  rootView.findViewById(R.id.yjvov_mic_button);
        animationView = rootView.findViewById(R.id.yjvov_animation);
        micImageView = rootView.findViewById(R.id.yjvov_mic_image);
        micTextView = rootView.findViewById(R.id.yjvov_mic_text);
        cancelButton = rootView.findViewById(R.id.yjvov_cancel_button);
        guideButton = rootView.findViewById(R.id.yjvov_guide_button);

        // BlendModeColorFilter needs API 29
        if (Build.VERSION.SDK_INT >= 29) {
            tintProgressBarQ();
        } else {
            tintProgressBarLegacy();
        }
    }

    /**
     * Maps the display's Surface rotation to a count of quarter turns, for example ROTATION_90 to
     * 1 and ROTATION_180 to 2. The value is used only to spot a rotation change in showWindow.
     */
    private int currentRotation() {
        int rotation = 0;

        final Display display = windowManager.getDefaultDisplay();
        if (display.getRotation() == Surface.ROTATION_270) {
            rotation = 3;
        } else if (display.getRotation() == Surface.ROTATION_180) {
            rotation = 2;
        } else if (display.getRotation() == Surface.ROTATION_90) {
            rotation = 1;
        } else {
            rotation = 0;
        }

        return rotation;
    }

    /**
     * Removes the root view, either after a 250 ms fade-out when anim is true or at once. Does
     * nothing unless the window is shown or fading in. On the fade path, shown and animating stay
     * set until the fade ends.
     */
    private void hideWindow(boolean anim) {
        synchronized (lock) {
            try {
                if (animating || shown) {
                    if (anim) {
                        // opacity: 1 -> 0
                        final AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
                        anime.setDuration(250);
                        // Set before the fade starts so that showWindow can cancel it: showWindow
                        // clears hiding, and the end callback then returns without removing the
                        // window.
                        hiding = true;
                        frameView.startAnimation(anime);
                        anime.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    // Skips removal if the end callback still fires after
                                    // showWindow has cancelled the fade.
                                    if (!hiding) {
                                        return;
                                    }
                                    hiding = false;
                                    windowManager.removeView(rootView);

                                    animationView.stop();

                                    shown = false;
                                    animating = false;
                                } catch (Exception ee) {
                                    // The flags are cleared even when removal fails, so the next
                                    // show adds the window again.
                                    shown = false;
                                    animating = false;
                                }
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        // Clearing hiding here makes the end callback of any running fade-out
                        // return early, so the view is removed only once.
                        hiding = false;
                        windowManager.removeView(rootView);

                        animationView.stop();

                        shown = false;
                        animating = false;
                    }
                }
            } catch (Exception e) {
                shown = false;
                animating = false;
            }
        }
    }

    // Positions the views in fortieths of the window height; returns whether anything moved.
    private boolean layoutViews(boolean changed, int l, int t, int r, int b) {
        // Becomes true when any margin or the animation size differs from its current value; that
        // triggers one forced re-measure and layout below.
        boolean changedAny = false;

        // Every margin is a fraction of height in steps of height/40, using integer division. For
        // example, with height 2000 in portrait the prompt top margin is 8*2000/40 = 400.
        final int width = r - l;
        final int height = b - t;

        final boolean landscape = width > height;
        final int promptMarginHeight = (landscape) ? 3 : 8;
        final int messageMarginHeight = (landscape) ? 7 : 11;
        // The transcript sits one or two fortieths above the message: 7-2 = 5 in landscape and
        // 11-1 = 10 in portrait.
        final int transcribeMarginHeight = messageMarginHeight - ((landscape) ? 2 : 1);
        final int micButtonMarginHeight = (landscape) ? 22 : 24;
        final int cancelButtonMarginHeight = (landscape) ? 36 : 34;
        final int guideButtonMarginHeight = 37;

        // button tops: centre line minus half the button size
        final int micButtonTop =
                micButtonMarginHeight * height / 40 - micButton.getMeasuredWidth() / 2;
        // Each button top subtracts half the measured width, so a button is centred on its line as
        // if it were square. For example, height 2000 and cancel width 120 give 34*2000/40 - 60 =
        // 1640; with a mic width of 200 the mic top is 24*2000/40 - 100 = 1100.
        final int cancelButtonTop =
                cancelButtonMarginHeight * height / 40 - cancelButton.getMeasuredWidth() / 2;

        final int cancelWidth = cancelButton.getMeasuredWidth();

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)promptView.getLayoutParams();
            final int topMargin = promptMarginHeight * height / 40;
            // Layout params change only when the margin differs, so a repeat pass at the same
            // height reports no change and ends the re-layout loop.
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                promptView.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)transcribeView.getLayoutParams();
            final int topMargin = transcribeMarginHeight * height / 40;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                transcribeView.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)messageView.getLayoutParams();
            final int topMargin = messageMarginHeight * height / 40;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                messageView.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)micButton.getLayoutParams();
            final int topMargin = micButtonTop;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                micButton.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)micImageView.getLayoutParams();
            // The mic image and mic caption share the mic button's top, so all three stack at the
            // same spot.
            final int topMargin = micButtonTop;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                micImageView.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)micTextView.getLayoutParams();
            final int topMargin = micButtonTop;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                micTextView.setLayoutParams(lp);
            }
        }

        {
            // centred on the mic button
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)progressBar.getLayoutParams();
            // Centres the bar on the mic button. Continuing the example with a bar width of 80:
            // 1100 + 100 - 40 = 1160.
            final int topMargin = micButtonTop +
                    micButton.getMeasuredWidth() / 2 -
                    progressBar.getMeasuredWidth() / 2;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                progressBar.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)cancelButton.getLayoutParams();
            final int topMargin = cancelButtonTop;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                cancelButton.setLayoutParams(lp);
            }
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)guideButton.getLayoutParams();
            // The guide line is fixed at 37/40 of the height in both orientations; with height
            // 2000 and a guide width of 100 the top is 1850 - 50 = 1800.
            final int topMargin = guideButtonMarginHeight * height / 40 -
                    guideButton.getMeasuredWidth() / 2;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                guideButton.setLayoutParams(lp);
            }
        }

        // animation height: limited by the cancel button and three mic widths
        final int size = micButton.getMeasuredWidth();
        // Continuing the example: (1640 - 1100) * 2 - 200 + 60 = 940, and size * 3 = 600, so the
        // height is 600. The top margin below is then 1100 + 100 - 300 = 800, which keeps the
        // animation centred on the mic.
        final int animationHeight = Math.min(
                (cancelButtonTop - micButtonTop) * 2 - size + cancelWidth / 2, size * 3);

        // A true result from setSize counts as a change and triggers the re-layout below.
        if (animationView.setSize(size, animationHeight)) {
            changedAny = true;
        }

        {
            final ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)animationView.getLayoutParams();
            final int topMargin = micButtonTop + size / 2 -
                    animationHeight / 2;
            if (topMargin != lp.topMargin) {
                changedAny = true;
                lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin,
                        lp.bottomMargin);
                animationView.setLayoutParams(lp);
            }
        }

        if (changedAny) {
            // Forces an immediate exact re-measure and layout at the same bounds so the new
            // margins show in this frame. The counter stops a chain of passes that keep changing
            // values after three in a row.
            rootView.forceLayout();

            // re-layout at most three times in a row
            if (layoutPasses < 3) {
                ++layoutPasses;

                final int measuredWidth = View.MeasureSpec.makeMeasureSpec(
                        r - l, View.MeasureSpec.EXACTLY);
                final int measuredHeight = View.MeasureSpec.makeMeasureSpec(
                        b - t, View.MeasureSpec.EXACTLY);
                rootView.measure(measuredWidth, measuredHeight);
                rootView.layout(l, t, r, b);
            }
        } else {
            // A pass with no changes re-arms the three-pass allowance.
            layoutPasses = 0;
        }

        return changedAny;
    }

    /**
     * Called from attach and again from showWindow when the rotation differs from the last one
     * bound.
     */
    private void initViews() {
        findViews();

        bindListeners();
    }

    /**
     * Loads the default prompts and message. Called only from attach, so any setPrompt or
     * setMessage made before attach is overwritten.
     */
    private void loadStrings() {
        initPrompt = context.getResources().getString(R.string.yjvov_prompt_init);
        startErrorPrompt = context.getResources().getString(R.string.yjvov_prompt_start_error);
        errorPrompt = context.getResources().getString(R.string.yjvov_prompt_error);
        messageText = context.getResources().getString(R.string.yjvov_message);
    }

    // Applies the state on the main thread.
    public void postState(final STATE state, final String transcribe) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because state starts as HIDE, a HIDE sent before anything is shown is dropped,
                // as is any repeated HIDE.
                if ((state == STATE.HIDE) && (RecognizeView.this.state == STATE.HIDE)) {
                    return;
                }

                applyState(state, transcribe);

                RecognizeView.this.state = state;
            }
        });
    }

    /**
     * Always returns 0; the setting is applied at the next INIT.
     */
    public int setGuideEnabled(boolean enabled) {
        guideEnabled = enabled;

        return 0;
    }

    /**
     * A null message returns -32768 and keeps the previous text; a new text appears the next time
     * an error state is applied.
     */
    public int setMessage(String message) {
        int ret = 0;

        if (message != null) {
            messageText = message;
            ret = 0;
        } else {
            ret = -32768;
        }

        return ret;
    }

    public void setKeyListener(OnKeyListener listener) {
        keyListener = listener;
    }

    public void setTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    public void setWindowListener(OnWindowListener listener) {
        windowListener = listener;
    }

    public void setTranscribeEnabled(boolean enabled) {
        transcribeEnabled = enabled;
    }

    /**
     * Replaces the INIT prompt only; a null prompt returns -32768 and keeps the current one.
     */
    public int setPrompt(String prompt) {
        int ret = 0;

        if (prompt != null) {
            initPrompt = prompt;
            ret = 0;
        } else {
            ret = -32768;
        }

        return ret;
    }

    /**
     * Forwards straight to the animation view, so it needs attach to have run; always returns 0.
     */
    public int setAnimationLevel(int level) {
        animationView.setLevel(level);

        return 0;
    }

    // Waits up to about 500 ms while the window is shown.
    public void waitForHide() {
        try {
            int retry = 50;
            // Up to 50 polls of 10 ms each. shown is cleared by the hide paths, which postState
            // runs on the main thread, so the poll sees the change only when this is called from
            // another thread.
            while (isShown() && (retry > 0)) {
                Thread.sleep(10);
                --retry;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the listeners and context, then removes the window at once without a fade. The cached
     * views stay in place. Always returns 0.
     */
    public int release() {
        windowListener = null;
        keyListener = null;
        touchListener = null;

        context = null;

        hideWindow(false);

        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        // Each new window attachment starts with a fresh allowance of three forced re-layouts.
        layoutPasses = 0;

        if (windowListener != null) {
            windowListener.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (windowListener != null) {
            windowListener.onDetachedFromWindow();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are repositioned before the outer listener sees the layout.
        layoutViews(changed, l, t, r, b);

        if (windowListener != null) {
            windowListener.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (windowListener != null) {
            windowListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (windowListener != null) {
            windowListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public STATE getState() {
            return state;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Returns 0 on success, -1 if there is no inflater, -2 if inflation yields null, and -3 on any
     * exception. Must run before any other call, since it sets windowManager, rootView and the
     * view fields. The window params set only a translucent format and leave every other field at
     * its default.
     */
    public int attach(android.content.Context context) {
        int ret = 0;

        try {
            // The application context is kept, while the window manager comes from the caller's
            // context.
            this.context = context.getApplicationContext();

            windowManager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            {
                layoutParams.format = PixelFormat.TRANSLUCENT;
            }

            layoutInflater = (LayoutInflater)this.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // Inflated with no parent; a root that is not an ExFrameLayout fails the cast,
                // which is caught and returns -3.
                rootView = (ExFrameLayout)layoutInflater.inflate(R.layout.recognize, null);
                if (rootView != null) {
                    rootView.setWindowListener(this);

                    loadStrings();

                    // Binds once here while rotation is still -1; the first showWindow binds again
                    // for the actual rotation.
                    initViews();

                    ret = 0;
                } else {
                    ret = -2;
                }
            } else {
                ret = -1;
            }
        } catch (Exception e) {
            ret = -3;
        }

        return ret;
    }

    /**
     * True only from the end of the fade-in until a hide path clears it.
     */
    public boolean isShown() {
        return shown;
    }

    public void setState(final STATE state) {
        // Posts with an empty transcript; use postState to pass text for RESULT.
        postState(state, "");
    }

}
