/*
 * Binds a one-text row layout, finding its root LinearLayout and the platform text1 TextView once.
 * With no variables or expressions, binding only sets and clears a dirty flag.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextRowBinding extends SingleTextBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The platform id android.R.id.text1 takes slot 1 because slot 0 is the tagged root, so
    // mapBindings is given 2 slots.
    sViewsWithIds.put(android.R.id.text1, 1);
  }
  // views
  private final LinearLayout mRootLayout;

  public TextRowBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private TextRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The TextView in slot 1 goes to SingleTextBinding, which keeps no field for it, so this class
    // holds only the root.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        );
    this.mRootLayout = (android.widget.LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);
    setRootTag ( root );
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a field count of 0 nothing is observed, so no change marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
