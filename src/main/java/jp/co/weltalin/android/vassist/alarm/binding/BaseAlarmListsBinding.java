/*
 * Abstract binding base for the alarm list screen. It holds public references to five views plus
 * two protected bound variables, a text formatter handler and an edit view model, which subclasses
 * set through the abstract setters. The constructor receives the layout's views in order and keeps
 * five of them in final fields.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.factory.AlarmEditViewModel;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;

public abstract class BaseAlarmListsBinding extends ViewDataBinding {
    public final FrameLayout firstFrame;
    /**
     * Protected so a subclass setter can store the handler; nothing in this class assigns it.
     */
    protected AlarmTextFormatter handler;
    public final FrameLayout secondFrame;
    public final AlarmDetailBinding3 listView;
    public final ConstraintLayout rootLayout;
    public final FrameLayout thirdFrame;
    protected AlarmEditViewModel viewModel;

    public abstract void setHandler(AlarmTextFormatter alarmTextFormatter);

    public abstract void setViewModel(AlarmEditViewModel alarmEditViewModel);

    /**
     * Parameter names differ from field names. firstButton becomes firstFrame, movedLayout becomes
     * secondFrame, secondLayout becomes rootLayout, secondView becomes listView and
     * displayedLayout becomes thirdFrame. The remaining arguments are not stored.
     */
    protected BaseAlarmListsBinding(Object data, View root, int localFieldCount, FrameLayout firstButton, TextView firstSelectText, FrameLayout movedLayout, TextView movedView, ConstraintLayout firstLayout, View view, ConstraintLayout secondLayout, AlarmDetailBinding3 secondView, FrameLayout displayedLayout, TextView displayedView, Toolbar toolbar, View secondFrame) {
        super(data, root, localFieldCount);
        this.firstFrame = firstButton;
        this.secondFrame = movedLayout;
        this.rootLayout = secondLayout;
        this.listView = secondView;
        this.thirdFrame = displayedLayout;
    }
}
