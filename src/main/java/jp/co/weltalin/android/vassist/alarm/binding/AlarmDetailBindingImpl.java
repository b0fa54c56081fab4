/*
 * Binds the alarm list screen to an AlarmListsViewModel. An edit-mode flag picks which of two
 * containers is visible, and a checked count drives the right button's text and enabled state.
 * Both values come from live data observed in two local field slots, so a change to either sets
 * its own dirty bit and triggers a rebind. Three ItemClickListener objects with ids 1 to 3 sit on
 * the frame container and the two buttons, and onItemClicked maps each id to a view model call.
 * executeBindings reads and clears the dirty bits, recomputes only the values whose inputs
 * changed, then applies them.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.common.SingleLiveEvent;
import jp.co.weltalin.android.vassist.alarm.di.ClickDebouncer;
import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;

public class AlarmDetailBindingImpl extends AlarmDetailBinding2 implements
    ItemClickListener.ItemClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views with these ids are looked up but not bound. mapBindings places them in slots 5 to 12 so
   * the constructor can pass them to the base class.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  // views
  private final ConstraintLayout mboundView0;
  // listeners
  private final android.view.View.OnClickListener mCallback3;
  private final android.view.View.OnClickListener mCallback1;
  private final android.view.View.OnClickListener mCallback2;
  // local field ids of the observed live data
  private static final int LIVE_DATA_REMINDER_DATA = 0;
  private static final int LIVE_DATA_SELECTED_DATA = 1;

  /**
   * Dirty bits: 0x1 edit-mode live data, 0x2 checked-count live data, 0x4 view model, 0x8 full
   * invalidation. Starting at -1 keeps hasPendingBindings true until invalidateAll narrows it to
   * 0x8.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.F, 5);
    sViewsWithIds.put(R.id.J, 6);
    sViewsWithIds.put(R.id.G, 7);
    sViewsWithIds.put(R.id.H, 8);
    sViewsWithIds.put(R.id.I, 9);
    sViewsWithIds.put(R.id.C, 10);
    sViewsWithIds.put(R.id.D, 11);
    sViewsWithIds.put(R.id.E, 12);
  }

  public AlarmDetailBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private AlarmDetailBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // A local field count of 2 covers the two observed live data slots. Slots 1 to 4 hold the
    // frame container, the list container and the two buttons, and slot 0 holds the root.
    super(bindingComponent, root, 2, (ImageView) bindings[10],
        (ConstraintLayout) bindings[11],
        (LinearLayout) bindings[2],
        (FrameLayout) bindings[1],
        (View) bindings[12],
        (LinearLayout) bindings[5],
        (FrameLayout) bindings[7],
        (RecyclerView) bindings[8],
        (TextView) bindings[9],
        (Toolbar) bindings[6],
        (Button) bindings[3],
        (Button) bindings[4]
    );
    this.listContainer.setTag(null);
    this.frameContainer.setTag(null);
    this.leftButton.setTag(null);
    this.rightButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new ItemClickListener(this, 3);
    mCallback1 = new ItemClickListener(this, 1);
    mCallback2 = new ItemClickListener(this, 2);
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
      // Only 0x8 is left. Since 0x8 is inside the 0xd, 0xe and 0xf masks, every value is
      // recomputed and every view updated, click listeners included.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case LIVE_DATA_REMINDER_DATA: {
        // Each slot maps to its own dirty bit, so only the views that depend on that live data are
        // refreshed.
        return onChangeReminderData((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      }
      case LIVE_DATA_SELECTED_DATA: {
        return onChangeSelectedData((SingleLiveEvent<Integer>) object, fieldId);
      }
    }
    return false;
  }

  private boolean onChangeReminderData(androidx.lifecycle.MutableLiveData<Boolean> reminderData, int fieldId) {
    // Property-level changes are ignored; only a whole-value change sets bit 0x1.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeSelectedData(
      SingleLiveEvent<Integer> selectedData, int fieldId) {
    // The same rule as the edit-mode slot, setting bit 0x2.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(AlarmListsViewModel ViewModel) {
    super.viewModel = ViewModel;
    synchronized (this) {
      // Bit 0x4 is in both the 0xd and the 0xe masks, so a new view model re-reads and
      // re-registers both live data.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onItemClicked(int v, android.view.View param1) {
    switch (v) {
      case 2:
        AlarmListsViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.setEditMode(false);
        }
        break;
      case 1:
        AlarmListsViewModel viewModel1 = this.viewModel;
        boolean viewModelJavaLangObjectNull1 = false;

        viewModelJavaLangObjectNull1 = (viewModel1) != (null);
        if (viewModelJavaLangObjectNull1) {
          viewModel1.onFrameContainerClicked();
        }
        break;
      case 3:
        AlarmListsViewModel viewModel2 = this.viewModel;
        boolean viewModelJavaLangObjectNull2 = false;

        viewModelJavaLangObjectNull2 = (viewModel2) != (null);
        if (viewModelJavaLangObjectNull2) {
          viewModel2.onRightButtonClicked();
        }
        break;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // The bits are taken and cleared in one locked step, so changes that arrive during the pass
      // are kept for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    AlarmListsViewModel viewModel = this.viewModel;
    Integer viewModelSelectedDataValue = null;
    java.lang.String rightButtonText = null;
    int listContainerVisibility = 0;
    int frameContainerVisibility = 0;
    boolean rightButtonEnabled = false;

    if ((dirtyFlags & 0xfL) != 0) {

      if ((dirtyFlags & 0xdL) != 0) {

        LiveData<Boolean> viewModelReminderData = null;
        if (viewModel != null) {
          // read viewModel.reminderData
          viewModelReminderData = viewModel.getEditMode();
        }
        // With no view model this registers null, which drops any earlier observation in slot 0.
        updateLiveDataRegistration(LIVE_DATA_REMINDER_DATA, viewModelReminderData);

        // read viewModel.reminderData.getValue()
        boolean viewModelReminderDataValue = ViewDataBinding.safeUnbox(
            viewModelReminderData != null ? viewModelReminderData.getValue() : null);
        // A null value unboxes to false, so without edit-mode data the screen shows the non-edit
        // layout.
        if (viewModelReminderDataValue) {
          dirtyFlags |= 0x20L | 0x200L;
        } else {
          dirtyFlags |= 0x10L | 0x100L;
        }

        // In edit mode the list container is VISIBLE and the frame container INVISIBLE, so the
        // frame keeps its space. Otherwise the list container is GONE and the frame container
        // VISIBLE.
        listContainerVisibility = viewModelReminderDataValue ? View.VISIBLE : View.GONE;
        frameContainerVisibility = viewModelReminderDataValue ? View.INVISIBLE : View.VISIBLE;
      }

      if ((dirtyFlags & 0xeL) != 0) {

        LiveData<Integer> viewModelSelectedData = null;
        if (viewModel != null) {
          // read viewModel.selectedData
          viewModelSelectedData = viewModel.getCheckedCount();
        }
        // Registers the live data from getCheckedCount in slot 1, or null to stop observing it.
        updateLiveDataRegistration(LIVE_DATA_SELECTED_DATA, viewModelSelectedData);

        if (viewModelSelectedData != null) {
          // read viewModel.selectedData.getValue()
          viewModelSelectedDataValue = viewModelSelectedData.getValue();
        }

        // A null count unboxes to 0, which counts as nothing selected.
        boolean nothingSelected = ViewDataBinding.safeUnbox(viewModelSelectedDataValue) == 0;
        // Example: a count of 3 enables the button and formats alarm_lists_delete_selected with 3.
        // A count of 0 disables it but still formats the text with 0.
        rightButtonText = this.rightButton.getResources()
            .getString(R.string.alarm_lists_delete_selected, viewModelSelectedDataValue);
        dirtyFlags |= nothingSelected ? 0x80L : 0x40L;
        rightButtonEnabled = !nothingSelected;
      }
    }
    // batch finished
    if ((dirtyFlags & 0xdL) != 0) {
      // This uses the same 0xd mask as the computation above, so the visibility values written
      // here were always computed in this pass.
      this.listContainer.setVisibility(listContainerVisibility);
      this.frameContainer.setVisibility(frameContainerVisibility);
    }
    if ((dirtyFlags & 0x8L) != 0) {
      // The frame container goes through ClickDebouncer.setThrottledClickListener, while the
      // buttons get plain click listeners. All three are attached only on a full invalidation.
      ClickDebouncer.setThrottledClickListener(this.frameContainer, mCallback1);
      this.leftButton.setOnClickListener(mCallback2);
      this.rightButton.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      // This uses the same 0xe mask as the computation, so the enabled state and the text are
      // always set together from this pass's count.
      this.rightButton.setEnabled(rightButtonEnabled);
      TextViewBindingAdapter.setText(this.rightButton, rightButtonText);
    }
  }
}
