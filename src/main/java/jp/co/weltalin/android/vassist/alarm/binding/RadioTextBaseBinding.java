/*
 * Base binding for a row shown as a radio button with a text view; it only passes the binding
 * component, root and field count on to ViewDataBinding.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RadioTextBaseBinding extends ViewDataBinding {


    protected RadioTextBaseBinding(Object bindingComponent, View root, int localFieldCount
            ,RadioButton radioButton, TextView itemText
    ) {
        super(bindingComponent, root, localFieldCount
        );
    }
}
