/*
 * Abstract base for the common settings binding. It keeps the top and bottom layouts, which
 * CommonSettingsBinding wires to click listeners, and a protected AlarmCommonSettingsViewModel
 * that the subclass setter stores.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.injection.AlarmCommonSettingsViewModel;

public abstract class BaseCommonSettingsBinding extends ViewDataBinding {
    public final ConstraintLayout bottomLayout;
    protected AlarmCommonSettingsViewModel viewModel;
    public final ConstraintLayout topLayout;

    public abstract void setViewModel(AlarmCommonSettingsViewModel alarmCommonSettingsViewModel);

    /**
     * Only topLayout and bottomLayout are kept. The two texts, toolbar, divider view and image are
     * received but not stored in any field here.
     */
    protected BaseCommonSettingsBinding(Object data, View root, int localFieldCount, ConstraintLayout topLayout, ConstraintLayout bottomLayout, TextView firstText, TextView secondText, Toolbar toolbar, View view, ImageView imageView) {
        super(data, root, localFieldCount);
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }
}
