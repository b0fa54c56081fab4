/*
 * Binds a screen with a toolbar, a scroll view and a progress area. The constructor maps eight
 * slots, feeds six of them to ProgressBaseBinding, keeps the outer layout and content frame
 * privately, clears their mapping tags and invalidates. With no variables and no observed fields,
 * a binding pass only clears the dirty bit that invalidateAll set.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class ProgressScrollBinding extends ProgressBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludedViews = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 7 are found by id. Slots 0 and 1 are found by their tags.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.scrollview, 3);
    sViewsWithIds.put(R.id.history_items, 4);
    sViewsWithIds.put(R.id.history_loading, 5);
    sViewsWithIds.put(R.id.history_progress, 6);
    sViewsWithIds.put(R.id.history_status, 7);
  }
  private long mDirtyFlags = -1L;
  // views
  private final LinearLayout rootLayout;
  private final FrameLayout contentFrame;

  public ProgressScrollBinding(DataBindingComponent bindingComponent, View root) {
    // Eight slots cover indexes 0 to 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludedViews, sViewsWithIds));
  }
  private ProgressScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 5, keyed by R.id.history_loading, becomes topBar, and slot 4, keyed by
    // R.id.history_items, becomes bottomBar.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[4]
        , (Toolbar) bindings[2]
        , (ProgressBar) bindings[6]
        , (ScrollView) bindings[3]
        , (TextView) bindings[7]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // The tags are cleared only after the views have been read from the array.
    this.rootLayout.setTag(null);
    this.contentFrame = (FrameLayout) bindings[1];
    this.contentFrame.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 in place of the initial all-bits value and schedules the first pass.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing is bound, so clearing the flags completes the pass.
        mDirtyFlags = 0;
    }
  }
}
