/*
 * Declares the views and variables that radio option row bindings share. A subclass fills the four
 * public view fields from its inflated layout. It implements the two setters, which store a row
 * position and an OptionsView and schedule a rebind. The protected fields hold the values set
 * last, and the subclass reads them when it binds or handles clicks.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.OptionsView;

/*
 * Binding for a radio option row with a label.
 */
public abstract class RadioRowBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatRadioButton radioButton;

    public final androidx.constraintlayout.widget.ConstraintLayout rowLayout;

    public final android.widget.TextView labelView;

    public final androidx.constraintlayout.widget.ConstraintLayout selectedRow;

    /**
     * Row position, used both as an index into the view model's options and as the value compared
     * with its selected position; the subclass unboxes null to 0.
     */
    protected Integer value;
    protected OptionsView viewModel;

    protected RadioRowBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rowLayout
        , android.widget.FrameLayout labelContainer
        , android.widget.FrameLayout itemContainer
        , android.widget.TextView labelView
        , androidx.constraintlayout.widget.ConstraintLayout selectedRow
        , androidx.appcompat.widget.AppCompatRadioButton radioButton
        , android.widget.TextView labelView_1
    ) {
        super(bindingComponent, root, localFieldCount);

        this.rowLayout = rowLayout;

        // labelView is taken from the last TextView argument, labelView_1, not from the parameter
        // named labelView.
        this.labelView = labelView_1;

        this.selectedRow = selectedRow;

        this.radioButton = radioButton;
    }

    public abstract void setValue(Integer value);

    public abstract void setViewModel(OptionsView viewModel);
}
