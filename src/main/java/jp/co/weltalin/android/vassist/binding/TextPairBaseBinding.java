/*
 * Base for a two-text item binding; it declares no fields and only forwards the root and local
 * field count to ViewDataBinding.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBaseBinding extends ViewDataBinding {

  protected TextPairBaseBinding(Object bindingComponent, View root, int localFieldCount
      , TextView text1
      , TextView text2
      ) {
    super(bindingComponent, root, localFieldCount);
  }
}
