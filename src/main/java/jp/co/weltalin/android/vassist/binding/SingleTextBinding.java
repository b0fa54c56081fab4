/*
 * Abstract binding for a single-text layout that hands its root and field count to ViewDataBinding
 * and keeps no view fields.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
  protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
