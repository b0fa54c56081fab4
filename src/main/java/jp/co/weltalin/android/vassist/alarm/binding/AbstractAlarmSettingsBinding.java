/*
 * Holds the views of the inflated alarm settings layout as public fields: nine clickable frames
 * and two switches. It also declares the view model that a concrete subclass stores through
 * setViewModel. The subclass resolves the views from the layout and passes them to the
 * constructor, which keeps them for the life of the binding. Callers can therefore reach each view
 * directly, without looking it up.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractAlarmSettingsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout repeatSixteenFrame;
    @NonNull
    public final android.widget.FrameLayout repeatOneFrame;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout primaryToggleFrame;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondaryToggleFrame;
    @NonNull
    public final android.widget.FrameLayout repeatThirtyTwoFrame;
    @NonNull
    public final android.widget.FrameLayout repeatSixtyFourFrame;
    @NonNull
    public final android.widget.FrameLayout repeatEightFrame;
    @NonNull
    public final android.widget.FrameLayout repeatTwoFrame;
    @NonNull
    public final android.widget.FrameLayout repeatFourFrame;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat primaryToggle;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat secondaryToggle;
    // variables
    protected jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView viewModel;

    /**
     * Passes the binding component, the root and the count of observed local fields to
     * ViewDataBinding, then stores each view. The subclass supplies the views in exactly this
     * parameter order from its mapped bindings array, so any reordering here must be mirrored
     * there.
     */
    protected AbstractAlarmSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout repeatSixteenFrame
        , android.widget.FrameLayout repeatOneFrame
        , androidx.constraintlayout.widget.ConstraintLayout primaryToggleFrame
        , androidx.constraintlayout.widget.ConstraintLayout secondaryToggleFrame
        , android.widget.FrameLayout repeatThirtyTwoFrame
        , android.widget.FrameLayout repeatSixtyFourFrame
        , android.widget.FrameLayout repeatEightFrame
        , android.widget.FrameLayout repeatTwoFrame
        , android.widget.FrameLayout repeatFourFrame
        , androidx.appcompat.widget.SwitchCompat primaryToggle
        , android.widget.TextView primaryLabel
        , androidx.appcompat.widget.SwitchCompat secondaryToggle
        , android.widget.TextView secondaryLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.repeatSixteenFrame = repeatSixteenFrame;
        this.repeatOneFrame = repeatOneFrame;
        this.primaryToggleFrame = primaryToggleFrame;
        this.secondaryToggleFrame = secondaryToggleFrame;
        this.repeatThirtyTwoFrame = repeatThirtyTwoFrame;
        this.repeatSixtyFourFrame = repeatSixtyFourFrame;
        this.repeatEightFrame = repeatEightFrame;
        this.repeatTwoFrame = repeatTwoFrame;
        this.repeatFourFrame = repeatFourFrame;
        this.primaryToggle = primaryToggle;
        this.secondaryToggle = secondaryToggle;
    }
    /**
     * Implementations in this document store the model, set a dirty bit and request a rebind; null
     * is accepted.
     */
    public abstract void setViewModel(@Nullable jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView ViewModel);

}
