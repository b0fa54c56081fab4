/*
 * Base for a single-text item binding that declares no view fields and only forwards the root and
 * local field count to ViewDataBinding.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextItemBaseBinding extends ViewDataBinding {

  protected TextItemBaseBinding(Object bindingComponent, View root, int localFieldCount
      , TextView text1
      ) {
    super(bindingComponent, root, localFieldCount);
  }
}
