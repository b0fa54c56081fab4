/*
 * Base binding for a list item with a check box and a text label. It exposes both views and leaves
 * storing the title, the AlarmGenerateView view model and the item index to a subclass.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView;

public abstract class CheckItemBaseBinding extends ViewDataBinding {

    public final AppCompatCheckBox checkBox;
    public final TextView itemText;

    /**
     * These are held as nullable references, matching the abstract setters, which accept null.
     */
    protected String title;
    protected AlarmGenerateView viewModel;
    protected Integer index;

    protected CheckItemBaseBinding(Object bindingComponent, View root, int localFieldCount
            ,AppCompatCheckBox appCompatCheckBox, TextView itemText
    ) {
        super(bindingComponent, root, localFieldCount
        );
        this.checkBox = appCompatCheckBox;
        this.itemText = itemText;
    }

    public abstract void setTitle(@Nullable String title);

    public abstract void setViewModel(@Nullable AlarmGenerateView viewModel);

    public abstract void setIndex(@Nullable Integer index);
}
