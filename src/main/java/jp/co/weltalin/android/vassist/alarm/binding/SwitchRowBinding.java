/*
 * Declares the views and variables of a row with a title and a switch. A subclass binds text into
 * titleView, the checked flag into switchView and the click listener onto switchView, each set
 * through the abstract setters and applied on the next rebind.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/*
 * Binding for a row with a title and a switch.
 */
public abstract class SwitchRowBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.SwitchCompat switchView;

    public final androidx.constraintlayout.widget.ConstraintLayout rowLayout;

    public final android.widget.TextView titleView;

    protected boolean checked;
    /**
     * A click listener, not a checked-change listener, so setting checked from code does not call
     * it.
     */
    protected android.view.View.OnClickListener listener;
    protected String text;

    protected SwitchRowBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView titleView
        , androidx.appcompat.widget.SwitchCompat switchView
        , androidx.constraintlayout.widget.ConstraintLayout rowLayout
    ) {
        super(bindingComponent, root, localFieldCount);

        this.titleView = titleView;

        this.switchView = switchView;

        this.rowLayout = rowLayout;
    }

    public abstract void setChecked(boolean checked);

    public abstract void setListener(android.view.View.OnClickListener listener);

    public abstract void setText(String text);
}
