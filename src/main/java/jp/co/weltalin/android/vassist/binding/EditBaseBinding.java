/*
 * Abstract base for an edit-bar binding that keeps only the root layout, out of all the views
 * passed to it, as a public field. MicContentBinding holds an instance of this type as its footer.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.EditTextEx;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushImageView;

public abstract class EditBaseBinding extends ViewDataBinding {
  public final RelativeLayout root;

  protected EditBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditTextEx edittext, EditText searchBox, PushImageView clear, RelativeLayout root,
      LinearLayout center, LinearLayout right, RelativeLayout centerLayout, LinearLayout left,
      PushImageView searchIcon, View line1, View progressbar, IndicatorView progressList) {
    super(_bindingComponent, _root, _localFieldCount);
    // Subclasses clear this view's mapping tag right after super returns, so it has to be assigned
    // here first.
    this.root = root;
  }
}
