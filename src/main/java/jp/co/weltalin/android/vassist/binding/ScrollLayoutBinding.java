/*
 * Binds a scrolling screen with a toolbar, side panels and an indicator. The constructor maps
 * fourteen slots, passes thirteen of them to BaseScreenBinding in that class's parameter order,
 * keeps the outer frame privately, clears the tags on the frame and the container, and
 * invalidates. With no variables and no observed fields, a pass only clears the dirty bit set by
 * invalidateAll.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;

public class ScrollLayoutBinding extends BaseScreenBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludedViews = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 13 are found by id. The outer frame in slot 0 and the container in slot 1 are
    // found by their tags.
    sViewsWithIds.put(2131296717, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.scrollview, 4);
    sViewsWithIds.put(2131296834, 5);
    sViewsWithIds.put(2131297261, 6);
    sViewsWithIds.put(2131297170, 7);
    sViewsWithIds.put(2131296615, 8);
    sViewsWithIds.put(2131297401, 9);
    sViewsWithIds.put(2131296729, 10);
    sViewsWithIds.put(2131296764, 11);
    sViewsWithIds.put(2131296681, 12);
    sViewsWithIds.put(2131296701, 13);
  }
  private long mDirtyFlags = -1L;
  // views
  private final FrameLayout rootFrame;

  public ScrollLayoutBinding(DataBindingComponent bindingComponent, View root) {
    // Fourteen slots cover indexes 0 to 13.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludedViews, sViewsWithIds));
  }
  private ScrollLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow BaseScreenBinding's order, not slot order: slot 8 is passed first as the
    // spacer, and slot 1 is passed sixth as the container.
    super(bindingComponent, root, 0
        , (View) bindings[8]
        , (ImageView) bindings[12]
        , (PushMicImageView) bindings[13]
        , (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[10]
        , (LinearLayout) bindings[1]
        , (RelativeLayout) bindings[11]
        , (RelativeLayout) bindings[5]
        , (Toolbar) bindings[3]
        , (ScrollView) bindings[4]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (IndicatorView) bindings[9]
        );
    // container is assigned in the super constructor, so it can be used here.
    this.container.setTag(null);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    setRootTag(root);
    // Replaces the initial all-bits flag value with 0x1 and schedules the first pass.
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
    // There is no observed field, so every change notification is ignored.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With nothing to bind, clearing the flags is the whole pass.
        mDirtyFlags = 0;
    }
  }
}
