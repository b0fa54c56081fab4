/*
 * Declares the views and variables of a row with a title, a description and a switch. A subclass
 * stores the checked state, a checked-change listener and two strings through the abstract
 * setters, and writes them into these views on rebind.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/*
 * Binding for a row with a title, a description and a switch.
 */
public abstract class SwitchTextsBinding extends ViewDataBinding {

    public final TextView descriptionView;

    public final androidx.appcompat.widget.SwitchCompat switchView;

    public final TextView titleView;

    protected boolean checked;
    /**
     * A checked-change listener, so unlike a click listener it also runs when the checked state is
     * changed from code while it is attached.
     */
    protected android.widget.CompoundButton.OnCheckedChangeListener checkedListener;
    protected String label;
    protected String subtitle;

    protected SwitchTextsBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.appcompat.widget.SwitchCompat switchView
        , android.widget.TextView titleView
        , android.widget.TextView descriptionView
    ) {
        super(bindingComponent, root, localFieldCount);

        this.switchView = switchView;

        this.titleView = titleView;

        this.descriptionView = descriptionView;
    }

    public abstract void setChecked(boolean checked);

    public abstract void setCheckedListener(android.widget.CompoundButton.OnCheckedChangeListener checkedListener);

    public abstract void setLabel(String label);

    public abstract void setSubtitle(String subtitle);
}
