/*
 * Binds one radio row to a RepeatView view model and an Integer value. The radio button is checked
 * when the view model's minute live data equals the value. The label is the repeat-days list entry
 * at that value, followed by a string resource. The minute live data is observed in one local
 * field slot, so its changes set a dirty bit and request a rebind, just as the two setters do.
 * Clicks on the row root and on a frame layout carry ids 1 and 2, which onItemClicked turns into
 * setHour or setMinute with the value.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import java.util.List;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.RepeatView;

public class AlarmRadioBindingImpl extends AlarmRadioBinding implements ItemClickListener.ItemClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views with these ids are placed in slots 5 to 8 by mapBindings and handed to the base
   * constructor without being bound.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  // views
  private final ConstraintLayout mboundView0;
  /**
   * The slot 4 frame layout is kept here because it receives the id 2 click listener.
   */
  private final FrameLayout mboundView4;
  // listeners
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;
  // local field id of the selected data live data
  private static final int LIVE_DATA_SELECTED_DATA = 0;

  /**
   * Dirty bits: 0x1 minute live data, 0x2 value, 0x4 view model, 0x8 full invalidation. Starting
   * at -1 reports pending bindings until invalidateAll sets 0x8.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.b0, 5);
    sViewsWithIds.put(R.id.d0, 6);
    sViewsWithIds.put(R.id.e0, 7);
    sViewsWithIds.put(R.id.c0, 8);
  }

  public AlarmRadioBindingImpl(DataBindingComponent bindingComponent,
  View root) {
      this(bindingComponent, root,
          mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private AlarmRadioBindingImpl(DataBindingComponent bindingComponent,
      View root,
      Object[] bindings) {
    // One local field is reserved for the observed live data. Slot 3 is the radio button, slot 2
    // the label and slot 1 the row root.
    super(bindingComponent,
        root,
        1,
        (AppCompatRadioButton) bindings[3],
        (TextView) bindings[2],
        (ConstraintLayout) bindings[5],
        (FrameLayout) bindings[8],
        (FrameLayout) bindings[6],
        (TextView) bindings[7],
        (ConstraintLayout) bindings[1]
    );
    mboundView0 = (ConstraintLayout) bindings[0];
    mboundView0.setTag(null);
    mboundView4 = (FrameLayout) bindings[4];
    mboundView4.setTag(null);

    this.radioButton.setTag(null);
    this.label.setTag(null);
    this.optionRoot.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ItemClickListener(this, 1);
    mCallback2 = new ItemClickListener(this, 2);
    // Setting 0x8 makes the first pass attach both click listeners.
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
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case LIVE_DATA_SELECTED_DATA: {
        return onChangeSelectedData((androidx.lifecycle.MutableLiveData<Integer>) object,
            fieldId);
      }
    }
    return false;
  }

  private boolean onChangeSelectedData(androidx.lifecycle.MutableLiveData<Integer> selectedData,
      int fieldId) {
    // Only whole-value changes (BR._all) set bit 0x1 and request a rebind.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setValue(Integer Value) {
    this.value = Value;
    synchronized (this) {
      // Bit 0x2 is in 0xe, so a new value recomputes both the checked state and the label.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.value);
    super.requestRebind();
  }

  @Override
  public void setViewModel(RepeatView ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      // Bit 0x4 also refreshes both, and it moves the observation to the new view model's minute
      // live data.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onItemClicked(int v, android.view.View param1) {
    switch (v) {
      case 2: {
        Integer value = this.value;
        RepeatView viewModel1 = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel1) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel1.setMinute(value);
        }
        break;
      }
      case 1: {
        Integer value1 = this.value;
        RepeatView viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull1 = false;

        viewModelJavaLangObjectNull1 = (viewModel) != (null);
        if (viewModelJavaLangObjectNull1) {
          viewModel.setHour(value1);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    Integer javaLangIntegerValue = this.value;
    RepeatView viewModel = this.viewModel;
    boolean radioChecked = false;
    java.lang.String labelText = null;
    Integer viewModelHoursValue = null;

    if ((dirtyFlags & 0xfL) != 0) {
      // A null value unboxes to 0.
      int valueIndex = ViewDataBinding.safeUnbox(javaLangIntegerValue);

      LiveData<Integer> selectedData = null;
      if (viewModel != null) {
        // read viewModel.selectedData
        selectedData = viewModel.getMinuteLiveData();
      }
      // Registering null when there is no view model stops any previous observation.
      updateLiveDataRegistration(LIVE_DATA_SELECTED_DATA, selectedData);

      // read (value) == (selectedData.getValue())
      if (ViewDataBinding.safeUnbox(selectedData != null ? selectedData.getValue() : null) == valueIndex) {
        // Example: value 15 with minute data 15 is checked, and with 30 it is not. A null minute
        // value counts as 0, so it then matches a value of 0 or a null value.
        radioChecked = true;
      }

      // This block is skipped when only the minute live data changed (bit 0x1), since the label
      // does not depend on it.
      if ((dirtyFlags & 0xeL) != 0) {
        List<Integer> viewModelHours = null;
        if (viewModel != null) {
          // read viewModel.hours
          viewModelHours = viewModel.getRepeatDays();
        }
        if (viewModelHours != null) {
          // read viewModel.hours.get(value)
          viewModelHoursValue = (Integer) ViewDataBinding.getFromList(viewModelHours, valueIndex);
        }
        // The label is the list entry followed by the R.string.o text; string concatenation turns
        // the Integer into its decimal text.
        labelText = viewModelHoursValue + label.getResources().getString(R.string.o);
      }
    }
    // batch finished
    if ((dirtyFlags & 0x8L) != 0) {
      // Both listeners are attached only on a full invalidation.
      this.mboundView4.setOnClickListener(mCallback2);
      this.optionRoot.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0xfL) != 0) {
      // Mask 0xf includes the minute live data bit, so a change to the observed minute value
      // re-checks the button without rewriting the label.
      CompoundButtonBindingAdapter.setChecked(this.radioButton, radioChecked);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      TextViewBindingAdapter.setText(this.label, labelText);
    }
  }
}
