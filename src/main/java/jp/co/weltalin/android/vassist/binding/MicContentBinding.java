/*
 * Binds a content screen whose footer is an included layout with its own binding. The constructor
 * maps fourteen slots, including the footer binding created from the include, registers that
 * binding as contained and calls invalidateAll. Invalidation, pending checks and passes all cover
 * both bindings: invalidateAll resets both, hasPendingBindings reports pending work in either, and
 * executeBindings runs the footer's pass after clearing its own flags. Footer changes come back as
 * local field 0 and set bit 0x1.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView;

public class MicContentBinding extends ContentBaseBinding {
  /**
   * Sized to the fourteen slots, so include data can be looked up by the slot index of the parent
   * view.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludedViews = new ViewDataBinding.IncludedLayouts(14);
  static {
        // The footer layout is included inside the view at slot 1, and its binding lands in slot
        // 2; the last array gives the included layout's id.
        sIncludedViews.setIncludes(
            1,
            new String[] {"view_mic_footer_light"},
            new int[] {2},
            new int[] {2131493138});
  }

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 3 to 13 are found by id. Slots 0 and 1 are found by their tags, and slot 2 by the
    // include data above.
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(2131296761, 4);
    sViewsWithIds.put(R.id.scrollview, 5);
    sViewsWithIds.put(R.id.history_items, 6);
    sViewsWithIds.put(2131296771, 7);
    sViewsWithIds.put(2131297244, 8);
    sViewsWithIds.put(2131296675, 9);
    sViewsWithIds.put(2131296729, 10);
    sViewsWithIds.put(2131296764, 11);
    sViewsWithIds.put(2131296681, 12);
    sViewsWithIds.put(2131296701, 13);
  }
  private long mDirtyFlags = -1L;
  // views
  private final RelativeLayout footerContainer;

  public MicContentBinding(DataBindingComponent bindingComponent, View root) {
    // Fourteen slots cover indexes 0 to 13.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludedViews, sViewsWithIds));
  }
  private MicContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed field: local field 0 is the footer binding, as onFieldChange shows.
    super(bindingComponent, root, 1
        , (ImageView) bindings[9]
        , (ImageView) bindings[12]
        , (PushMicImageView) bindings[13]
        , (RelativeLayout) bindings[10]
        , (LinearLayout) bindings[6]
        , (FrameLayout) bindings[4]
        , (RelativeLayout) bindings[11]
        , (LinearLayout) bindings[7]
        , (Toolbar) bindings[3]
        , (RelativeLayout) bindings[0]
        , (EditBaseBinding) bindings[2]
        , (YTScrollView) bindings[5]
        , (TextView) bindings[8]
        );
    this.root.setTag(null);
    // Slot 1 is the layout that holds the included footer.
    this.footerContainer = (RelativeLayout) bindings[1];
    this.footerContainer.setTag(null);
    // Makes this binding the footer's container, so the footer's rebind requests are routed here.
    setContainedBinding(contentFooter);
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
    // Checked outside the lock, because the footer guards its own flags.
    if (contentFooter.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full refresh, and bit 0x1 is left for footer changes.
        mDirtyFlags = 0x2L;
    }
    // The footer is reset too, so a full refresh also recomputes it.
    contentFooter.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeFooter((EditBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeFooter(EditBaseBinding Footer, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                // Example: a change with fieldId 0 on the footer sets bit 0x1 and returns true,
                // which asks for a rebind; any other fieldId returns false.
                mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the footer's pending pass inside this one.
    ViewDataBinding.executeBindingsOn(this.contentFooter);
  }
}
