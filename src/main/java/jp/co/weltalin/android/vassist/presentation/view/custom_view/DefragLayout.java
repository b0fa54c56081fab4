/*
 * Memory-optimizer screen: it shows how much RAM is in use, kills processes on request and then
 * shows the new figures. Construction creates the MemoryCleaner, ProcessKiller and TargetApp
 * helpers, inflates the layout and scans once without animation. startEntryAnimation, or a tap on
 * the action button once busy is false, runs startDefragmentation, which spins the icon and kills
 * processes. When the spin ends, a second scan animates the bar. When the kill reports back, busy
 * is cleared and OnDefragListener is told whether the target app is installed, which also decides
 * whether the footer is shown and whether the clean button does anything.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.callback.SimpleAnimationListener;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.anim.AnimationHost;
import jp.co.weltalin.android.vassist.anim.ViewAnimation;
import app.market.TargetApp;
import app.memory.ByteSize;
import app.memory.CleanCallback;
import app.memory.MemoryCleaner;
import app.memory.ScanResult;
import app.memory.process.KillCallback;
import sdk.android.tools.device.system.app.memory.process.ProcessKiller;

public class DefragLayout extends FrameLayout implements View.OnClickListener
{
    /**
     * Optional; while it is null, the end of the process kill is not reported to anyone.
     */
    private OnDefragListener defragListener;
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private View footerView;
    private TargetApp cleaner;
    private View actionButton;
    private Context context;
    /**
     * Starts true, so the action button is ignored until the first kill pass reports back through
     * onProcessesKilled. It is set true again each time a defragmentation starts.
     */
    private boolean busy = true;
    private ProcessKiller packageScanner;
    private MemoryCleaner scanner;

    private Handler handler;

    /**
     * Turns each animated value into the figure shown, as 100 minus the value: onUpdate with 35
     * sets the bar and the title to 65. It is fed by animateProgress after an animated rescan.
     */
    private AnimationHost.AnimationListener progressListener = new AnimationHost.AnimationListener()
    {
        @Override
        public void onStart(View view)
        {

        }

        @Override
        public void onUpdate(View view, int value)
        {
            int val = 100 - value;
            progressBar.setProgress(val);
            updateProgressText(val);
        }

        @Override
        public void onEnd(View view)
        {

        }
    };
    /**
     * Runs when the icon's rotation finishes. It stops the rotation and rescans with animation,
     * which replaces the optimizing texts with fresh figures.
     */
    private SimpleAnimationListener animationEndListener = new SimpleAnimationListener()
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            super.onAnimationEnd(animation);
            iconView.clearAnimation();
            scan(true);
        }
    };

    public DefragLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Animates from 0 to target over one second with deceleration. The listener inverts each
     * value, so passing the free percent moves the bar down from 100 toward the used percent.
     */
    private void animateProgress(int target)
    {
        ViewAnimation viewAnimation = new ViewAnimation(progressBar, 0, target);
        viewAnimation.setDuration(1000L);
        viewAnimation.setInterpolator(new DecelerateInterpolator());
        viewAnimation.start(progressListener);
    }

    /**
     * Builds one five-turn spin (0 to 1800 degrees about the icon's centre) that speeds up over
     * 2.3 seconds and does not repeat. Its end listener starts the animated rescan.
     */
    private Animation createRotateAnimation()
    {
        float current = 0;
        float target = 1800;
        float pivot = 0.5f;
        Animation rotate = new RotateAnimation(current, target, Animation.RELATIVE_TO_SELF,
            pivot, Animation.RELATIVE_TO_SELF, pivot);
        rotate.setInterpolator(new AccelerateInterpolator());
        rotate.setRepeatCount(0);
        rotate.setDuration(2300L);
        rotate.setAnimationListener(animationEndListener);

        return rotate;
    }

    /**
     * Starts the optimizing phase and asks ProcessKiller to kill processes. Two things then finish
     * on their own: the end of the spin triggers the rescan, and the kill callback clears busy and
     * notifies the listener.
     */
    private void startDefragmentation()
    {
        Animation rotate = createRotateAnimation();
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.cleaning));
        // Drops any animation still on the icon, so the new spin starts from zero degrees.
        iconView.clearAnimation();
        iconView.startAnimation(rotate);

        statusText.setText(R.string.optimizing);
        statusText.setTextSize(20);
        actionButton.setEnabled(false);
        setTitleAndSubtitle(context.getText(R.string.memory_title_optimizing),
            context.getText(R.string.memory_description_optimizing));
        progressBar.setIndeterminate(true);

        // Set before kill is called, so a tap on the action button is ignored until the callback
        // below arrives.
        busy = true;
        packageScanner.kill(new KillCallback()
        {

            @Override
            public void onFinished()
            {
            }

            @Override
            public void onProcessesKilled(List<String> processesKilled)
            {
                // Only this callback clears busy and reports to the listener; onFinished above
                // does nothing. The flag passed on is whether the target app is installed, not a
                // result of the kill.
                busy = false;

                if (defragListener != null) {
                    defragListener.onFinished(cleaner.isInstalled());
                }

            }
        });
    }

    /**
     * Order matters here. The helpers must exist before inflateViews, whose footer check calls
     * cleaner.isInstalled(), and the views must exist before scan's result fills them. The
     * three-argument constructor calls this, so every instance scans once straight away.
     */
    private void initHelpers()
    {
        scanner = new MemoryCleaner(context);
        packageScanner = new ProcessKiller(context);
        cleaner = new TargetApp(context, context.getPackageManager());
        handler = new Handler(Looper.getMainLooper());
        inflateViews();
        scan(false);
    }

    private void cleanUp()
    {
        // Launches the target app only when it is installed; otherwise a tap on the clean button
        // does nothing.
        if (cleaner.isInstalled())
            cleaner.launch();
    }

    private void updateFooterVisibility()
    {
        if (cleaner.isInstalled()) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    private void inflateViews()
    {
        // Inflated with no parent and then added as a child of this layout. Both the action button
        // and the clean button route their taps to onClick here.
        View rootView = LayoutInflater.from(context).inflate(R.layout.defrag_screen, null, false);
        footerView = rootView.findViewById(R.id.footer);
        progressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);
        statusText = (TextView) rootView.findViewById(android.R.id.text2);
        iconView = (ImageView) rootView.findViewById(android.R.id.icon);
        titleView = (TextView) rootView.findViewById(R.id.title_text);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle_text);
        actionButton = rootView.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);

        View cleanUpButton = rootView.findViewById(R.id.cleanButton);
        cleanUpButton.setOnClickListener(this);
        updateFooterVisibility();
        addView(rootView);
    }

    /**
     * Reads total, used and free memory from MemoryCleaner and redraws the screen. With
     * shouldAnimate false (the first scan), the bar and texts jump straight to the used percent.
     * With true (after a defragmentation), the bar is set to 100 and animated through
     * animateProgress(freePercent).
     */
    private void scan(final boolean shouldAnimate)
    {
        scanner.clean(new CleanCallback()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onResult(ScanResult result)
            {
                ByteSize total = result.getTotal();
                ByteSize used = result.getUsed();
                ByteSize free = result.getFree();

                final int usedPercent = used.percentOf(total);
                final int freePercent = free.percentOf(total);
                // Read before the drawable is replaced, then copied onto the new one, so the new
                // drawable draws in the same rectangle as the old one.
                Rect bounds = progressBar.getProgressDrawable().getBounds();

                CharSequence text;
                Drawable progressDrawable;
                Drawable iconDrawable;

                // The threshold applies to used memory: 79 percent gives the optimum text and
                // drawables, 80 or more the suboptimal ones. updateProgressText uses the same 80
                // cut-off.
                if (usedPercent < 80) {
                    text = context.getText(R.string.optimum_status);
                    progressDrawable = getResources().getDrawable(R.drawable.bar_background);
                    iconDrawable = getResources().getDrawable(R.drawable.check);
                } else {
                    text = Html.fromHtml(context.getString(R.string.suboptimal_status));
                    progressDrawable = getResources().getDrawable(R.drawable.bar_background_red);
                    iconDrawable = getResources().getDrawable(R.drawable.notice);
                }

                statusText.setText(text);
                statusText.setTextSize(32);
                // Clears the indeterminate mode that startDefragmentation set, before any
                // determinate progress is shown.
                progressBar.setIndeterminate(false);
                progressBar.setProgressDrawable(progressDrawable);
                progressDrawable.setBounds(bounds);
                iconView.setImageDrawable(iconDrawable);
                iconView.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                if (shouldAnimate) {
                    progressBar.setProgress(100);
                    animateProgress(freePercent);
                } else {
                    progressBar.setProgress(usedPercent);
                    updateProgressText(usedPercent);
                }
                updateFooterVisibility();
            }
        });
    }

    /**
     * The title string available_ram is formatted with usedPercent, and the subtitle with 100
     * minus it. For example, used 85 gives the non-optimal subtitle with 15, and used 40 gives the
     * optimal one with 60.
     */
    private void updateProgressText(int usedPercent)
    {
        int availablePercent = 100 - usedPercent;
        setTitleAndSubtitle(context.getString(R.string.available_ram, usedPercent),
            usedPercent < 80 ? context.getString(R.string.optimal_mem_desc, availablePercent)
                             : Html.fromHtml(context
                                 .getString(R.string.non_optimal_mem_desc, availablePercent)));
    }

    private void setTitleAndSubtitle(CharSequence header, CharSequence text)
    {
        titleView.setText(header);
        subtitleView.setText(text);
    }

    /**
     * Public entry point for the full sequence. It plays the entry animation on this layout and,
     * 600 ms after that animation ends, starts a defragmentation through the main-looper handler;
     * it does not check busy.
     */
    public void startEntryAnimation()
    {
        Animation entryAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.memory_entry_animation);
        entryAnimation.setAnimationListener(new SimpleAnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startDefragmentation();
                    }
                }, 600L);

            }
        });
        startAnimation(entryAnimation);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Plays the same entry animation on every attach, but with no listener, so attaching alone
        // never starts a defragmentation.
        Animation animation =
            AnimationUtils.loadAnimation(getContext(), R.anim.memory_entry_animation);
        startAnimation(animation);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // Every click is tracked, including taps on the action button that busy then ignores.
        TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_DEFRAG);

        switch (id)
        {
            case R.id.actionButton:
                // Ignores the tap while a kill is running, and before the first kill has reported
                // back.
                if (busy) {
                    break;
                }

                startDefragmentation();

                break;
            case R.id.cleanButton:
                cleanUp();
                break;
            default:
                break;
        }
    }

    public void setOnDefragListener(OnDefragListener listener)
    {
        this.defragListener = listener;
    }

    public DefragLayout(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        this.context = context;
        initHelpers();
    }

    public interface OnDefragListener
    {

        /**
         * shouldCleanUp carries TargetApp.isInstalled() as it stands when the kill callback fires.
         */
        public void onFinished(boolean shouldCleanUp);
    }
}
