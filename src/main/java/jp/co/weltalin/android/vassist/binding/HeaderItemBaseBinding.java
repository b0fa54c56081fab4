/*
 * Abstract base binding for a header item layout with one TextView. The constructor forwards only
 * the component, root and observed-field count to ViewDataBinding.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HeaderItemBaseBinding extends ViewDataBinding {

    protected HeaderItemBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView text1
    ) {
        super(bindingComponent, root, localFieldCount);
    }
}
