/*
 * Binds a LinearLayout item whose text view carries the framework id android.R.id.text1.
 * mapBindings fills two slots, the root in 0 and the text view in 1. Nothing is observed or bound,
 * so the only state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextItemBinding extends TextItemBaseBinding  {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
  static {
    VIEW_IDS.put(android.R.id.text1, 1);
  }
  private long dirtyFlags = -1L;
  private final android.widget.LinearLayout rootLayout;

  public TextItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
  }
  private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local fields, so onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit; hasPendingBindings stays true until the next executeBindings runs.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
