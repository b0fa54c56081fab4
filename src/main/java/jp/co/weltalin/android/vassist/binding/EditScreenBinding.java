/*
 * Maps the same twelve slots with the same id table as EditLayoutBinding, but passes them to
 * SearchBarBinding. The constructor clears the mapping tag on the inherited mRootLayout, marks the
 * root, and invalidates. With no variables and no observed fields, a binding pass only clears the
 * single dirty bit that invalidateAll sets.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.EditTextEx;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushImageView;

public class EditScreenBinding extends SearchBarBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludedViews = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot indexes 1 to 11 mirror EditLayoutBinding, so the cast types in the constructor have to
    // match there as well. Slot 0, the root, is found by its tag.
    sViewsWithIds.put(2131296728, 1);
    sViewsWithIds.put(2131296610, 2);
    sViewsWithIds.put(2131297364, 3);
    sViewsWithIds.put(2131296732, 4);
    sViewsWithIds.put(2131296703, 5);
    sViewsWithIds.put(2131297401, 6);
    sViewsWithIds.put(2131296730, 7);
    sViewsWithIds.put(2131296731, 8);
    sViewsWithIds.put(R.id.talk_input, 9);
    sViewsWithIds.put(2131297363, 10);
    sViewsWithIds.put(2131297236, 11);
  }
  private long mDirtyFlags = -1L;

  public EditScreenBinding(DataBindingComponent bindingComponent, View root) {
    // Twelve slots cover index 0 plus the eleven entries in the table above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludedViews, sViewsWithIds));
  }
  private EditScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The views are passed in SearchBarBinding's argument order; for example slot 2 becomes the
    // EditText and slot 6 the IndicatorView.
    super(bindingComponent, root, 0
        , (EditTextEx) bindings[9]
        , (EditText) bindings[2]
        , (PushImageView) bindings[5]
        , (RelativeLayout) bindings[0]
        , (LinearLayout) bindings[1]
        , (LinearLayout) bindings[7]
        , (RelativeLayout) bindings[8]
        , (LinearLayout) bindings[4]
        , (PushImageView) bindings[11]
        , (View) bindings[10]
        , (View) bindings[3]
        , (IndicatorView) bindings[6]
        );
    // mRootLayout comes from the superclass, so this runs after super has assigned it.
    this.mRootLayout.setTag(null);
    setRootTag(root);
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
    // No observed fields exist, so this always reports that no change occurred.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Resetting the flags is the whole pass, because there are no expressions to evaluate.
        mDirtyFlags = 0;
    }
  }
}
