/*
 * Abstract base binding for the setting detail screen. Of the views passed in, it keeps only the
 * included SettingBaseBinding, as detailInclude, for the subclass to register and drive.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class SettingDetailBaseBinding extends ViewDataBinding {

    /**
     * Included detail binding. The subclass invalidates, polls and executes it along with itself,
     * so it must not be null.
     */
    public final jp.co.weltalin.android.vassist.binding.SettingBaseBinding detailInclude;
    protected SettingDetailBaseBinding(Object bindingComponent, View root, int localFieldCount
        , jp.co.weltalin.android.vassist.binding.SettingBaseBinding detailInclude
        , android.widget.FrameLayout layoutToolbar
        , Toolbar toolbar
        , android.widget.FrameLayout detailContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.detailInclude = detailInclude;
    }
}
