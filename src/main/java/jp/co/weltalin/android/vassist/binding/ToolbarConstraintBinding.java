/*
 * Binds a toolbar header laid out in a ConstraintLayout, finding its eleven id-mapped views once
 * and handing them to ToolbarLayoutBinding. It has no variables or expressions, so binding only
 * sets and clears a dirty flag. The public constructor builds the slot array. The private one
 * casts each slot in the order the base constructor takes them.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class ToolbarConstraintBinding extends ToolbarLayoutBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root ConstraintLayout, so the eleven ids take slots 1 to 11 and the array
    // needs 12 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.header_toolbar, 1);
    sViewsWithIds.put(R.id.header_toolbar_divider, 2);
    sViewsWithIds.put(R.id.header_title_content, 3);
    sViewsWithIds.put(R.id.header_title, 4);
    sViewsWithIds.put(R.id.header_button_layout, 5);
    sViewsWithIds.put(R.id.header_toolbar_title, 6);
    sViewsWithIds.put(R.id.header_subtitle, 7);
    sViewsWithIds.put(R.id.header_summary, 8);
    sViewsWithIds.put(R.id.header_button_divider, 9);
    sViewsWithIds.put(R.id.header_button, 10);
    sViewsWithIds.put(R.id.header_toolbar_button, 11);
  }
  // views
  private final ConstraintLayout mRootLayout;

  public ToolbarConstraintBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root,
        ToolbarConstraintBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ToolbarConstraintBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order follows the base constructor, not slot order: header_button_layout in slot 5
    // comes first as the button ConstraintLayout, and header_toolbar in slot 1 and its divider in
    // slot 2 come last.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[5
    ], (android.widget.Button) bindings[10
    ], (android.view.View) bindings[9
    ], (android.widget.TextView) bindings[7
    ], (android.widget.TextView) bindings[8
    ], (android.widget.TextView) bindings[4
    ], (android.widget.LinearLayout) bindings[3
    ], (android.widget.Button) bindings[11
    ], (android.widget.TextView) bindings[6
    ], (androidx.appcompat.widget.Toolbar) bindings[1], (android.view.View) bindings[2]
    );
    this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mRootLayout.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
