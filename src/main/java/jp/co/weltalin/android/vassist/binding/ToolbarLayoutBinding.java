/*
 * Abstract binding for a toolbar header: the constructor accepts every header view from a subclass
 * but passes only the binding component, root and field count to ViewDataBinding and keeps no view
 * fields.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {
  protected ToolbarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buttonConstraintLayout, Button button, View buttonDivider,
      TextView subtitle, TextView summary, TextView title, LinearLayout titleContent,
      Button toolbarButton, TextView toolbarTitle, Toolbar toolbar, View toolbarDivider) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
