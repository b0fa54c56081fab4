/*
 * Binds a switch row from two plain values, a checked flag and a checked-change listener, with no
 * observed live data. Each setter sets its dirty bit and requests a rebind. executeBindings reads
 * and clears the bits under the lock, then applies the checked state and the listener only when
 * their own bit or the full-invalidation bit is set.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;

public class AlarmSwitchBindingImpl extends AlarmSwitchBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  // views
  private final ConstraintLayout mboundView0;

  /**
   * Dirty bits: 0x1 listener, 0x2 checked, 0x4 full invalidation. Starting at -1 keeps
   * hasPendingBindings true until invalidateAll sets 0x4.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.f, 2);
    sViewsWithIds.put(R.id.g, 3);
  }

  public AlarmSwitchBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private AlarmSwitchBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Zero local fields because nothing is observed. Slot 1 is the switch, slots 2 and 3 are the
    // text views mapped from the two ids above, and slot 0 is the root.
    super(bindingComponent, root, 0, (SwitchCompat) bindings[1],
        (TextView) bindings[2], (TextView) bindings[3]
    );
    this.switchView.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so no field change ever calls for a rebind.
    return false;
  }

  @Override
  public void setListener(CompoundButton.OnCheckedChangeListener Listener) {
    this.listener = Listener;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }

  @Override
  public void setChecked(boolean Checked) {
    this.checked = Checked;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.checked);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    CompoundButton.OnCheckedChangeListener listener = this.listener;
    boolean checked = this.checked;

    if ((dirtyFlags & 0x6L) != 0) {
      // The checked state is applied before the listener is replaced. When both change in one
      // pass, a listener attached in an earlier pass is the one that sees this change.
      CompoundButtonBindingAdapter.setChecked(this.switchView, checked);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // This runs only for bit 0x1 or 0x4, so changing the checked flag alone leaves the current
      // listener in place.
      CompoundButtonBindingAdapter.setListeners(this.switchView, listener, null);
    }
  }
}
