package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmGenerateViewModel;

/**
 * Component binding base definition
 */
public abstract class AlarmDetailBaseBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final ConstraintLayout contentLayout;
    /**
     * Binding of the included layout. Subclasses forward variables, the lifecycle owner and
     * invalidation to it.
     */
    public final AlarmDetailBinding3 alarmMenu;
    public final FrameLayout toolbarContainer;

    /**
     * Subclass setters store these and mark them dirty. The next executeBindings pushes them into
     * alarmMenu.
     */
    protected AlarmGenerateViewModel presenter;
    protected AlarmTextFormatter alarm;

    /**
     * Constructor
     * @param bindingComponent component
     * @param root root view
     * @param localFieldCount field count
     * @param container container used to onclick
     * @param clayout content layout
     * @param alarmMenu_ alarm menu view
     * @param toolbarcontainer2 toolbar container
     */
    protected AlarmDetailBaseBinding(Object bindingComponent, View root, int localFieldCount
            , FrameLayout container, TextView itemText, ConstraintLayout content
            , View listBorderTop, ConstraintLayout clayout, AlarmDetailBinding3 alarmMenu_
            , FrameLayout toolbarcontainer2, TextView title, Toolbar toolbar, View listBorderBottom) {
        super(bindingComponent, root, localFieldCount
        );
        this.container = container;
        this.toolbarContainer = toolbarcontainer2;
        this.contentLayout = clayout;
        this.alarmMenu = alarmMenu_;
    }

    /**
     * Update view model
     * @param newPresenter view model
     */
    public abstract void setPresenter(AlarmGenerateViewModel newPresenter);

    /**
     * Update alarm
     * @param newAlarm alarm
     */
    public abstract void setAlarm(AlarmTextFormatter newAlarm);
}
