/*
 * Binds a screen with a toolbar, a web view and a progress bar. The constructor maps five slots,
 * passes three of them to WebBaseBinding, keeps the outer layout and content frame privately,
 * clears their mapping tags and invalidates. With no variables and no observed fields, a pass only
 * clears the dirty bit set by invalidateAll.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.HowtoWebView;

public class WebLayoutBinding extends WebBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludedViews = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 4 are found by id. Slots 0 and 1 are found by their tags.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.web_view, 3);
    sViewsWithIds.put(R.id.history_progress, 4);
  }
  private long mDirtyFlags = -1L;
  // views
  private final RelativeLayout rootLayout;
  private final FrameLayout contentFrame;

  public WebLayoutBinding(DataBindingComponent bindingComponent, View root) {
    // Five slots cover indexes 0 to 4, the highest index being the progress bar.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludedViews, sViewsWithIds));
  }
  private WebLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 becomes the web view, slot 2 the toolbar and slot 4 the progress bar, following the
    // base constructor's order.
    super(bindingComponent, root, 0
        , (HowtoWebView) bindings[3]
        , (Toolbar) bindings[2]
        , (ProgressBar) bindings[4]
        );
    // The outer layout and content frame are kept only so their mapping tags can be cleared.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentFrame = (FrameLayout) bindings[1];
    this.contentFrame.setTag(null);
    setRootTag(root);
    // The first pass is needed before hasPendingBindings can return false.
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
        // Sets a single bit, which executeBindings clears without binding anything.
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
        mDirtyFlags = 0;
    }
  }
}
