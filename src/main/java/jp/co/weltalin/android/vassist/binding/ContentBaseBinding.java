/*
 * Abstract base for a content screen's binding. It keeps two of its constructor's arguments
 * public: the root layout and the nested binding of an included footer. The footer's inner views
 * are reached through that nested binding, not through this class.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView;

public abstract class ContentBaseBinding extends ViewDataBinding {
  public final RelativeLayout root;

  /**
   * A separate binding with its own dirty state. MicContentBinding registers it with
   * setContainedBinding and runs its passes from its own executeBindings.
   */
  public final EditBaseBinding contentFooter;

  protected ContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView button, ImageView img, PushMicImageView micImage, RelativeLayout toolbarComposable,
      LinearLayout micLayout, FrameLayout contentContainer, RelativeLayout reloadLayout,
      LinearLayout toolbar, Toolbar composableToolbar, RelativeLayout root,
      EditBaseBinding contentFooter, YTScrollView scroll, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.contentFooter = contentFooter;
  }
}
