/*
 * Abstract base for a screen with a progress area. It keeps only the top and bottom bar layouts as
 * public fields out of the views its subclasses pass in.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBaseBinding extends ViewDataBinding {
  public final LinearLayout topBar;

  public final LinearLayout bottomBar;

  protected ProgressBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout topBar, LinearLayout bottomBar, Toolbar toolbar, ProgressBar progress,
      ScrollView scroll, TextView status) {
    // Assigned right after super, so subclasses can use these fields once their super call
    // returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.topBar = topBar;
    this.bottomBar = bottomBar;
  }
}
