/*
 * Keeps an alarm list row in step with its Alarm and with two Boolean LiveData values of the view
 * model, the 24-hour format and edit mode. Setters and LiveData callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings takes those bits, computes the values each
 * dirty group needs and writes only those views. The item drives name, repeat text, switch state,
 * check flag, colours and the AM/PM label; the format picks the time string and hides the AM/PM
 * label; edit mode swaps the enable switch for the check box. Clicks reach onItemClicked through
 * ItemClickListener ids and are forwarded to the view model with the item's id.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.ClickDebouncer;
import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;
import jp.co.weltalin.android.vassist.alarm.view.list.Alarm;

/**
 * Binds one Alarm and an AlarmListsViewModel to the setting row. mDirtyFlags bits: 0x1 is the
 * LiveData from getUse24HourFormat(), 0x2 the LiveData from getEditMode(), 0x4 the item, 0x8 the view
 * model and 0x10 a full rebind. Bits from 0x20 upward exist only in a single pass and record which
 * branch it took.
 */
public class AlarmSettingBindingImpl extends AlarmSettingBinding2 implements ItemClickListener.ItemClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * With no id map, every one of the eight slots requested below is filled from a binding tag.
   */
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final FrameLayout mboundView0;
  private final ConstraintLayout mboundView1;
  // click listeners
  private final View.OnClickListener mCallback5;
  private final View.OnClickListener mCallback8;
  private final View.OnClickListener mCallback6;
  private long mDirtyFlags = -1L;

  public AlarmSettingBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private AlarmSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observable slots, matching the two LiveData values this row watches.
    super(bindingComponent, root, 2
        , (TextView) bindings[4]
        , (SwitchCompat) bindings[7]
        , (TextView) bindings[2]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (CheckBox) bindings[3]
        );
    this.timeText.setTag(null);
    this.enableSwitch.setTag(null);
    this.repeatText.setTag(null);
    this.hourText.setTag(null);
    this.minuteText.setTag(null);
    this.vibrateCheckBox.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // listeners
    mCallback5 = new ItemClickListener(this, 2);
    mCallback8 = new ItemClickListener(this, 3);
    mCallback6 = new ItemClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 16 is 0x10, the full-rebind bit; each mask built from the five input bits includes it,
        // so a full pass computes and writes everything.
        mDirtyFlags = 16L;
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
    // localFieldId is the slot given to updateLiveDataRegistration: 0 for getUse24HourFormat() and 1
    // for getEditMode().
    switch (localFieldId) {
        case 0 :
            return onViewModelEnabledChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
        case 1 :
            return onViewModelStatusChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onViewModelEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> ViewModelEnabled, int fieldId) {
    // Only a BR._all notification, the form in which LiveData changes arrive, marks slot 0 dirty;
    // any other field id is reported as unhandled.
    if (fieldId == BR._all) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }
  private boolean onViewModelStatusChanged(androidx.lifecycle.MutableLiveData<Boolean> ViewModelStatus, int fieldId) {
    if (fieldId == BR._all) {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }

  @Override
  public void setItem(Alarm item) {
    this.mItem = item;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }
  @Override
  public void setViewModel(AlarmListsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Zeroing the flags inside the lock means bits set while this pass runs cause a later pass
        // instead of being dropped.
        mDirtyFlags = 0;
    }
    Alarm item = mItem;
    AlarmListsViewModel viewModel = mViewModel;
    String itemName = null;
    boolean itemEnabled = false;
    int itemHour = 0;
    String itemRepeatText = null;
    boolean itemSelected = false;
    int timeTextColor = 0;
    int repeatTextColor = 0;
    int hourTextColor = 0;
    int minuteTextColor = 0;
    String meridiemText = null;

    // 0x14 is the item bit or a full rebind; every item-derived value is computed in this block.
    if ((dirtyFlags & 0x14L) != 0) {
        // With no item the defaults stand: disabled and hour 0, so the row gets inactive colours,
        // the AM label, an unchecked switch and an unchecked check box.
        if (item != null) {
            // read
            itemName = item.getName();
            itemEnabled = item.getStatus();
            itemHour = item.getHour();
            itemRepeatText = item.getRepeatText();
            itemSelected = item.getCheckFlag();
        }
        if(itemEnabled) {
                dirtyFlags |= 0x100L;
                dirtyFlags |= 0x4000L;
                dirtyFlags |= 0x10000L;
                dirtyFlags |= 0x40000L;
        } else {
                dirtyFlags |= 0x80L;
                dirtyFlags |= 0x2000L;
                dirtyFlags |= 0x8000L;
                dirtyFlags |= 0x20000L;
        }

        timeTextColor = itemEnabled ? ViewDataBinding.getColorFromResource(timeText, R.color.alarm_text_active) : ViewDataBinding.getColorFromResource(timeText, R.color.alarm_text_inactive);
        repeatTextColor = itemEnabled ? ViewDataBinding.getColorFromResource(repeatText, R.color.alarm_text_active) : ViewDataBinding.getColorFromResource(repeatText, R.color.alarm_text_inactive);
        hourTextColor = itemEnabled ? ViewDataBinding.getColorFromResource(hourText, R.color.alarm_text_active) : ViewDataBinding.getColorFromResource(hourText, R.color.alarm_text_inactive);
        // Only minuteText uses alarm_time_active when enabled; every colour falls back to
        // alarm_text_inactive when disabled.
        minuteTextColor = itemEnabled ? ViewDataBinding.getColorFromResource(minuteText, R.color.alarm_time_active) : ViewDataBinding.getColorFromResource(minuteText, R.color.alarm_text_inactive);

        // hours from 12 on take the afternoon label
        boolean afternoon = itemHour >= 12;

        if(afternoon) {
                dirtyFlags |= 0x1000L;
        } else {
                dirtyFlags |= 0x800L;
        }

        // Hours 12 and 13 get alarm_pm and hours 0 and 11 get alarm_am, looked up through
        // timeText's resources.
        if (afternoon) {
                meridiemText = timeText.getResources().getString(R.string.alarm_pm);
        } else {
                meridiemText = timeText.getResources().getString(R.string.alarm_am);
        }
    }

    boolean is24Hour = false;
    int timeTextVisibility = 0;
    int enableSwitchVisibility = 0;
    int vibrateCheckBoxVisibility = 0;
    // 0x1f is any of the five input bits; the format and edit-mode groups below each test a
    // narrower mask.
    if ((dirtyFlags & 0x1fL) != 0) {
        // 0x1d is the format LiveData, item, view model or full rebind. The item is included
        // because a new item's time text still needs the current format to choose between its two
        // strings.
        if ((dirtyFlags & 0x1dL) != 0) {
            LiveData<Boolean> viewModelIs24Hour = null;
            if (viewModel != null) {
                // read
                viewModelIs24Hour = viewModel.getUse24HourFormat();
            }
            // Points slot 0 at the current view model's format LiveData, so a later value change
            // reaches onFieldChange with id 0; a new view model moves the observation to its own
            // LiveData.
            updateLiveDataRegistration(0, viewModelIs24Hour);

            // A missing view model, LiveData or value unboxes to false, which gives the 12-hour
            // display.
            is24Hour = ViewDataBinding.safeUnbox(viewModelIs24Hour != null ? viewModelIs24Hour.getValue() : null);
            if((dirtyFlags & 0x19L) != 0) {
                if(is24Hour) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
            // This test repeats the enclosing one, so each pass through this block sets one of
            // 0x200000 (12-hour) or 0x400000 (24-hour), and that bit selects which time string is
            // formatted below.
            if((dirtyFlags & 0x1dL) != 0) {
                if(is24Hour) {
                        dirtyFlags |= 0x400000L;
                } else {
                        dirtyFlags |= 0x200000L;
                }
            }

            // When only the item changed (0x4), the 0x19 test fails and the value is VISIBLE, but
            // it is applied only under the same 0x19 mask, so the label keeps its earlier
            // visibility.
            if ((dirtyFlags & 0x19L) != 0 && is24Hour) {
                timeTextVisibility = View.GONE;
            } else {
                timeTextVisibility = View.VISIBLE;
            }
        }
        // 0x1a is the edit-mode LiveData, the view model or a full rebind; item changes never
        // touch these visibilities.
        if ((dirtyFlags & 0x1aL) != 0) {
            LiveData<Boolean> viewModelEditMode = null;
            if (viewModel != null) {
                // read
                viewModelEditMode = viewModel.getEditMode();
            }
            // Slot 1 follows getEditMode() the same way slot 0 follows the format LiveData.
            updateLiveDataRegistration(1, viewModelEditMode);

            // A null edit mode counts as false, so the switch is shown and the check box is gone.
            boolean editMode = ViewDataBinding.safeUnbox(viewModelEditMode != null ? viewModelEditMode.getValue() : null);
            if(editMode) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100000L;
            } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80000L;
            }

            enableSwitchVisibility = editMode ? View.GONE : View.VISIBLE;
            vibrateCheckBoxVisibility = editMode ? View.VISIBLE : View.GONE;
        }
    }

    String time12HourText = null;
    String time24HourText = null;
    // Runs only when the format block above set one of its two selector bits.
    if ((dirtyFlags & 0x600000L) != 0) {
        int itemMinute = 0;
        if (item != null) {
            // read
            itemHour = item.getHour();
            itemMinute = item.getMinute();
        }

        if((dirtyFlags & 0x200000L) != 0) {
            // The 12-hour string gets hour % 12 and the minute as format arguments: 13:05 gives 1
            // and 5, while 12:30 and 0:30 both give 0 and 30.
            time12HourText = minuteText.getResources().getString(R.string.alarm_time_format, itemHour % 12, itemMinute);
        }

        if((dirtyFlags & 0x400000L) != 0) {
            // The 24-hour string keeps the hour unchanged, so 13:05 gives 13 and 5.
            time24HourText = minuteText.getResources().getString(R.string.alarm_time_format, itemHour, itemMinute);
        }
    }
    String minuteTextValue = null;
    if ((dirtyFlags & 0x1dL) != 0) {
        // Only the string matching is24Hour was built in this pass, and this choice picks that
        // one.
        minuteTextValue = is24Hour ? time24HourText : time12HourText;
    }
    // batch finished

    if ((dirtyFlags & 0x14L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, meridiemText);
        this.timeText.setTextColor(timeTextColor);
        androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(enableSwitch, itemEnabled);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.repeatText, itemRepeatText);
        this.repeatText.setTextColor(repeatTextColor);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hourText, itemName);
        this.hourText.setTextColor(hourTextColor);
        this.minuteText.setTextColor(minuteTextColor);
        androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(vibrateCheckBox, itemSelected);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        this.timeText.setVisibility(timeTextVisibility);
    }
    // Listeners are attached only on a full rebind; they read mItem and mViewModel at click time,
    // so later setItem or setViewModel calls need no reattachment.
    if ((dirtyFlags & 0x10L) != 0) {
        this.enableSwitch.setOnClickListener(mCallback8);
        this.vibrateCheckBox.setOnClickListener(mCallback5);
        ClickDebouncer.setThrottledClickListener(mboundView1, mCallback6);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        this.enableSwitch.setVisibility(enableSwitchVisibility);
        this.vibrateCheckBox.setVisibility(vibrateCheckBoxVisibility);
    }
    if ((dirtyFlags & 0x1dL) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minuteText, minuteTextValue);
    }
  }

  @Override
  public final void onItemClicked(final int callbackArg0, final View view) {
        // localize variables for thread safety
        final Alarm item = mItem;
        final AlarmListsViewModel viewModel = this.mViewModel;

        // Id 3 comes from enableSwitch. A CompoundButton toggles its state before calling its
        // click listener, so isChecked() here is the new state that toggleAlarmStatus receives.
        if (callbackArg0 == 3) {
            if (viewModel != null && item != null) {
                int itemId = item.getId();
                // this view could be null because it is retrieved from an argument rather than by casting a bound view here
                SwitchCompat switchView = (SwitchCompat) view;
                if (switchView != null) {
                    viewModel.toggleAlarmStatus(itemId, switchView.isChecked());
                }
            }
        }
        else if (callbackArg0 == 1) {
            if (viewModel != null && item != null) {
                int itemId = item.getId();
                // Passes the current edit-mode value. Nothing is called when getEditMode() returns
                // null.
                LiveData<Boolean> viewModelEditMode = viewModel.getEditMode();
                if (viewModelEditMode != null) {
                    // A LiveData whose value is null passes false.
                    viewModel.onItemClick(itemId, Boolean.TRUE.equals(viewModelEditMode.getValue()));
                }
            }
        }
        else if (callbackArg0 == 2) {
            // Id 2 comes from vibrateCheckBox and only reports the item's id; the check state
            // itself is not read here.
            if (viewModel != null && item != null) {
                viewModel.toggleChecked(item.getId());
            }
        }
  }
}
