/*
 * Binds a layout made of a frame, a button and a content row, and forwards button clicks to a
 * StartupPresenter. The constructor maps the views, creates one click listener and calls
 * invalidateAll, which sets bit 0x2 and requests a rebind; executeBindings then attaches the
 * listener. setClickHandler stores the presenter and sets bit 0x1. Each click reads the presenter
 * at that moment, so changing presenters needs no new listener. mDirtyFlags is shared across
 * threads and is only touched inside synchronized(this).
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.callback.ClickListener;
import jp.co.weltalin.android.vassist.presenter.StartupPresenter;

public class ButtonFrameBinding extends ButtonBarBinding implements ClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludedViews = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the content row is found by id, and it goes to slot 2. Slots 0 and 1 have no entry
    // here, so mapBindings finds them through their tags.
    sViewsWithIds.put(R.id.start_menu_content, 2);
  }
  /**
   * Starts with every bit set, so hasPendingBindings reports true before the first pass.
   */
  private long mDirtyFlags = -1L;
  // views
  private final FrameLayout frameLayout;
  // listeners
  private final View.OnClickListener clickCallback;

  public ButtonFrameBinding(DataBindingComponent bindingComponent, View root) {
    // Three slots: 0 is the frame, 1 is the button and 2 is the content row.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludedViews, sViewsWithIds));
  }
  private ButtonFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (LinearLayout) bindings[2]
        );
    // Clears the tag that mapBindings used to locate the button.
    this.button.setTag(null);
    this.frameLayout = (FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    setRootTag(root);
    this.clickCallback = new ClickListener(this, 1);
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
        // The flags are replaced rather than ORed, so a pending 0x1 is dropped; 0x2 on its own is
        // enough for executeBindings to set the listener.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setClickHandler(StartupPresenter ViewModel) {
    this.presenter = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    // Only bit 0x1 is set, so the next pass does not reattach the listener; onViewClicked picks up
    // the new presenter directly.
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets fresh bits for the next pass and is not lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x2L) != 0) {
        this.button.setOnClickListener(this.clickCallback);
    }
  }

  @Override
  public final void onViewClicked(int sourceId, View view) {
    StartupPresenter viewModel = this.presenter;
    // If no presenter has been set, a click does nothing; sourceId is ignored.
    boolean hasViewModel = (viewModel) != (null);
    if (hasViewModel) {
        viewModel.onTermsAccepted();
    }
  }
}
