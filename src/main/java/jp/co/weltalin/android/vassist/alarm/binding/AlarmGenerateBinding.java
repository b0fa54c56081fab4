/*
 * Connects an alarm editing screen to a view model of type AlarmEditView and to an
 * AlarmTextFormatter, for both display and input. The constructor casts a 32-slot array of views
 * and included bindings into fields, and builds numbered click, check and progress listeners that
 * call back into onItemClicked, onItemChecked and onItemProgressChanged, which forward to the view
 * model. Changes are recorded as bits in one long, mDirtyFlags. Setters, LiveData change callbacks
 * and invalidateAll set those bits, and executeBindings snapshots them, recomputes only the
 * display values whose bits are set, pushes them into views and then runs the ten child bindings.
 * Model-derived values stay null, zero or false until a view model is set and a rebind runs.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemCheckedListener;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.listener.ItemProgressListener;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGEModel;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView2;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;
import kotlin.Pair;

/**
 * Implements the three listener callback interfaces so that each numbered listener object created
 * in the constructor can hand its id back to this binding, which then chooses the view model call.
 */
public class AlarmGenerateBinding extends AlarmDetailBinding3 implements ItemClickListener.ItemClickCallback, ItemProgressListener.ItemProgressCallback, ItemCheckedListener.ItemCheckedCallback {

    /**
     * For each of ten container slots (1 to 5 and 11 to 15) this records the included layout name,
     * the slot its child binding occupies (16 to 25) and the layout resource, so mapBindings can
     * place the child bindings into the array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps six view ids to slots 26 to 31, so mapBindings can fill those slots by id lookup.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // The 32 here matches the slot count passed to mapBindings in the public constructor;
        // slots 26 to 31 are the highest ones, filled through sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(1, new String[] {"alarm_generate_item"}, new int[] {16}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(2, new String[] {"alarm_generate_item"}, new int[] {17}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(3, new String[] {"alarm_generate_item"}, new int[] {18}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(4, new String[] {"alarm_generate_item"}, new int[] {19}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(5, new String[] {"alarm_generate_item"}, new int[] {20}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(11, new String[] {"alarm_generate_item"}, new int[] {21}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(12, new String[] {"alarm_generate_item"}, new int[] {22}, new int[] {R.layout.alarm_generate_item});
        sIncludes.setIncludes(13, new String[] {"alarm_generate_item_switch"}, new int[] {23}, new int[] {R.layout.alarm_generate_item_switch});
        sIncludes.setIncludes(14, new String[] {"alarm_generate_item_switch"}, new int[] {24}, new int[] {R.layout.alarm_generate_item_switch});
        sIncludes.setIncludes(15, new String[] {"alarm_generate_item_switch_subtext"}, new int[] {25}, new int[] {R.layout.alarm_generate_item_switch_subtext});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.s, 26);
        sViewsWithIds.put(R.id.v, 27);
        sViewsWithIds.put(R.id.w, 28);
        sViewsWithIds.put(R.id.t, 29);
        sViewsWithIds.put(R.id.p, 30);
        sViewsWithIds.put(R.id.q, 31);
    }

    private final View.OnClickListener contentClickListener;
    private final View.OnClickListener dateClickListener;
    private final View.OnClickListener endClickListener;
    private final View.OnClickListener footerClickListener;
    private final SwitchTextsBinding includeSwitchItem;
    private final View.OnClickListener listContainerListener;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final SeekBarBindingAdapter.OnProgressChanged mCallback3;
    /**
     * Starts as -1 with all bits set, but the constructor's invalidateAll replaces it with 0x800.
     * Bits 0x1 to 0x100 follow local field ids 0 to 8 (bit equals 1 shifted by the id), 0x200 is
     * the formatter, 0x400 the view model and 0x800 a full invalidate. Higher bits are only ORed
     * into the local copy inside executeBindings to record which way a boolean went. Every read
     * and write of this field is made under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mRoot;
    private final View.OnClickListener nameClickListener;
    private final View.OnClickListener ringtoneClickListener;
    private final View.OnClickListener repeatClickListener;
    private final AlarmItemBinding includeItemEnd;
    private final AlarmItemBinding includeItemLabel;
    private final AlarmItemBinding includeItemRepeat;
    private InverseBindingListener progressListener;
    private final AlarmItemBinding includeItemSnooze;
    private final CompoundButton.OnCheckedChangeListener switchCheckedListener;
    private final View.OnClickListener timeClickListener;
    private final AlarmItemBinding includeItemVibrate;
    private final AlarmItemBinding includeItemVolume;
    private final View.OnClickListener toggleListener;
    private final View.OnClickListener soundClickListener;
    private final AlarmItemBinding includeItemStart;

    public AlarmGenerateBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the view tree once and fills the array using sIncludes and
        // sViewsWithIds; the private constructor then casts fixed slots, so slot numbers here and
        // in the layout must stay in step.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 32, sIncludes, sViewsWithIds));
    }

    private AlarmGenerateBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 9 is the number of observable local fields, matching ids 0 to 8 in onFieldChange.
        // Each slot is cast to the type the superclass expects, so a layout change that puts
        // another kind of view in a slot makes construction fail with ClassCastException.
        super(bindingComponent, view, 9, (ConstraintLayout) bindings[30], (FrameLayout) bindings[31], (FrameLayout) bindings[5], (NestedScrollView) bindings[0], (FrameLayout) bindings[3], (FrameLayout) bindings[2], (FrameLayout) bindings[12], (FrameLayout) bindings[11], (ConstraintLayout) bindings[26], (RelativeLayout) bindings[29], (ImageView) bindings[8], (ImageView) bindings[9], (FrameLayout) bindings[4], (FrameLayout) bindings[27], (FrameLayout) bindings[15], (FrameLayout) bindings[1], (FrameLayout) bindings[14], (SwitchRowBinding) bindings[24], (FrameLayout) bindings[6], (TextView) bindings[28], (SeekBar) bindings[10], (FrameLayout) bindings[13], (SwitchRowBinding) bindings[23]);
        // Writes the seek bar progress back into the edited alarm model
        this.progressListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Runs when the bar's progress changes and writes that progress into the current
                // model object as its volume. Each lookup on the way is null-checked, so with no
                // view model, no event LiveData or no model value yet, the new progress is dropped
                // without error.
                int j = volumeBar.getProgress();
                AlarmEditView alarmEditView = mViewModel;
                if (alarmEditView != null) {
                    LiveData<AlarmGEModel> eventLiveData = alarmEditView.getEventLiveData();
                    if (eventLiveData != null) {
                        AlarmGEModel alarmGEModel = eventLiveData.getValue();
                        if (alarmGEModel != null) {
                            alarmGEModel.setVolume(j);
                        }
                    }
                }
            }
        };
        // Each included binding is registered as contained so the base class knows its parent.
        // hasPendingBindings, invalidateAll, setLifecycleOwner and executeBindings below still
        // forward to each child one by one.
        this.includeItemEnd = (AlarmItemBinding) bindings[21];
        setContainedBinding(this.includeItemEnd);
        this.includeItemLabel = (AlarmItemBinding) bindings[19];
        setContainedBinding(this.includeItemLabel);
        this.includeItemRepeat = (AlarmItemBinding) bindings[22];
        setContainedBinding(this.includeItemRepeat);
        this.includeItemSnooze = (AlarmItemBinding) bindings[17];
        setContainedBinding(this.includeItemSnooze);
        this.includeItemVibrate = (AlarmItemBinding) bindings[20];
        setContainedBinding(this.includeItemVibrate);
        this.includeItemVolume = (AlarmItemBinding) bindings[18];
        setContainedBinding(this.includeItemVolume);
        // The tags were only needed while mapBindings located these views; they are cleared once
        // the slots have been cast.
        this.contentLayout.setTag(null);
        this.mRoot = (FrameLayout) bindings[7];
        this.mRoot.setTag(null);
        this.repeatLayout.setTag(null);
        this.scrollView.setTag(null);
        this.soundLayout.setTag(null);
        this.ringtoneLayout.setTag(null);
        this.arrowIcon.setTag(null);
        this.chevronIcon.setTag(null);
        this.dateLayout.setTag(null);
        this.endLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.includeItemStart = (AlarmItemBinding) bindings[16];
        setContainedBinding(this.includeItemStart);
        this.includeSwitchItem = (SwitchTextsBinding) bindings[25];
        setContainedBinding(this.includeSwitchItem);
        setContainedBinding(this.listContainer);
        this.nameLayout.setTag(null);
        this.sectionLayout.setTag(null);
        this.timeLayout.setTag(null);
        setContainedBinding(this.toggleContainer);
        this.vibrateLayout.setTag(null);
        this.volumeBar.setTag(null);
        // Attaches this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(view);
        // Each listener carries a fixed id that it passes back to this binding. Ids 1 to 15 are
        // distinct: 7 belongs to the seek bar and 15 to the switch, which is why onItemClicked has
        // no case for either. None of these is attached to a view until executeBindings handles
        // the 0x800 bit.
        this.mCallback1 = new ItemClickListener(this, 6);
        this.mCallback2 = new ItemClickListener(this, 9);
        this.mCallback3 = new ItemProgressListener(this, 7);
        this.listContainerListener = new ItemClickListener(this, 11);
        this.footerClickListener = new ItemClickListener(this, 10);
        this.nameClickListener = new ItemClickListener(this, 4);
        this.contentClickListener = new ItemClickListener(this, 5);
        this.soundClickListener = new ItemClickListener(this, 2);
        this.timeClickListener = new ItemClickListener(this, 14);
        this.switchCheckedListener = new ItemCheckedListener(this, 15);
        this.repeatClickListener = new ItemClickListener(this, 3);
        this.endClickListener = new ItemClickListener(this, 12);
        this.ringtoneClickListener = new ItemClickListener(this, 8);
        this.toggleListener = new ItemClickListener(this, 13);
        this.dateClickListener = new ItemClickListener(this, 1);
        // Sets the full-invalidate bit and requests the first rebind, so the listeners built above
        // get attached and the fixed texts get set on the first pass.
        invalidateAll();
    }

    /**
     * Local field 3 is the event LiveData holding the alarm model. Only BR._all counts as a
     * change; it sets bit 0x8, and returning true asks the base class to schedule a rebind. Any
     * other id is ignored and returns false.
     */
    private boolean onChangeAlarmLiveData(MutableLiveData<AlarmGEModel> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 8 is the enabled LiveData; its bit 0x100 feeds only the arrow and chevron
     * visibility pair.
     */
    private boolean onChangeEnabledLiveData(MutableLiveData<Boolean> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 2 is the message resource LiveData; its bit 0x4 recomputes only the snooze
     * item's description from the pair's second element.
     */
    private boolean onChangeErrorLiveData(MutableLiveData<Pair<Integer, String>> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 0 is typed as a SwitchRowBinding; a full change sets bit 0x1.
     */
    private boolean onChangeItemSwitchModel(SwitchRowBinding model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 6 is typed as a SwitchRowBinding; a full change sets bit 0x40.
     */
    private boolean onChangeItemVibrateModel(SwitchRowBinding model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 7 is the 24-hour LiveData; bit 0x80 reformats only the start item's time text.
     */
    private boolean onChangeIs24HourLiveData(MutableLiveData<Boolean> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 4 is the ringtone map LiveData; bit 0x10 recomputes the weather flag, the sound
     * label and the section visibility.
     */
    private boolean onChangeRingtoneLiveData(MutableLiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>>> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * executeBindings registers local field 5 with getIconLiveData; bit 0x20 rebuilds only the end
     * item's description.
     */
    private boolean onChangeSnoozeLiveData(MutableLiveData<Integer> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    /**
     * executeBindings registers local field 1 with getHourLiveData; bit 0x2 rebuilds only the
     * repeat item's description.
     */
    private boolean onChangeVolumeLiveData(MutableLiveData<Integer> model, int id) {
        if (id == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.includeItemStart.hasPendingBindings()) {
            return true;
        }
        if (this.includeItemSnooze.hasPendingBindings()) {
            return true;
        }
        if (this.includeItemVolume.hasPendingBindings()) {
            return true;
        }
        if (this.includeItemLabel.hasPendingBindings()) {
            return true;
        }
        if (this.includeItemVibrate.hasPendingBindings()) {
            return true;
        }
        if (this.includeItemEnd.hasPendingBindings()) {
            return true;
        }
        if (this.includeItemRepeat.hasPendingBindings()) {
            return true;
        }
        if (this.listContainer.hasPendingBindings()) {
            return true;
        }
        if (this.toggleContainer.hasPendingBindings()) {
            return true;
        }
        if (this.includeSwitchItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so bits from earlier changes are replaced. 0x800 alone is
            // enough because every input mask tested in executeBindings includes it.
            this.mDirtyFlags = 2048;
        }
        // Children are invalidated as well, and requestRebind schedules one pass that also runs
        // them through executeBindingsOn.
        this.includeItemStart.invalidateAll();
        this.includeItemSnooze.invalidateAll();
        this.includeItemVolume.invalidateAll();
        this.includeItemLabel.invalidateAll();
        this.includeItemVibrate.invalidateAll();
        this.includeItemEnd.invalidateAll();
        this.includeItemRepeat.invalidateAll();
        this.listContainer.invalidateAll();
        this.toggleContainer.invalidateAll();
        this.includeSwitchItem.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int i) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings,
        // and each case maps it to its dirty bit. The casts are unchecked, so each slot must
        // always be registered with the type its case expects.
        switch (localFieldId) {
            case 0:
                return onChangeItemSwitchModel((SwitchRowBinding) object, i);
            case 1:
                return onChangeVolumeLiveData((MutableLiveData<Integer>) object, i);
            case 2:
                return onChangeErrorLiveData((MutableLiveData<Pair<Integer, String>>) object, i);
            case 3:
                return onChangeAlarmLiveData((MutableLiveData<AlarmGEModel>) object, i);
            case 4:
                return onChangeRingtoneLiveData((MutableLiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>>>) object, i);
            case 5:
                return onChangeSnoozeLiveData((MutableLiveData<Integer>) object, i);
            case 6:
                return onChangeItemVibrateModel((SwitchRowBinding) object, i);
            case 7:
                return onChangeIs24HourLiveData((MutableLiveData<Boolean>) object, i);
            case 8:
                return onChangeEnabledLiveData((MutableLiveData<Boolean>) object, i);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Children get the same owner, so the LiveData they observe follows this screen's
        // lifecycle; data binding only observes LiveData once an owner is set.
        super.setLifecycleOwner(lifecycleOwner);
        this.includeItemStart.setLifecycleOwner(lifecycleOwner);
        this.includeItemSnooze.setLifecycleOwner(lifecycleOwner);
        this.includeItemVolume.setLifecycleOwner(lifecycleOwner);
        this.includeItemLabel.setLifecycleOwner(lifecycleOwner);
        this.includeItemVibrate.setLifecycleOwner(lifecycleOwner);
        this.includeItemEnd.setLifecycleOwner(lifecycleOwner);
        this.includeItemRepeat.setLifecycleOwner(lifecycleOwner);
        this.listContainer.setLifecycleOwner(lifecycleOwner);
        this.toggleContainer.setLifecycleOwner(lifecycleOwner);
        this.includeSwitchItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setSoundViewModel(AlarmTextFormatter alarmTextFormatter) {
        // Bit 0x200 is part of the masks for the sound label (0xe18) and the time text (0xe88),
        // the two values this formatter produces.
        this.mSoundViewModel = alarmTextFormatter;
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        notifyPropertyChanged(BR.soundViewModel);
        super.requestRebind();
    }

    @Override
    public void setViewModel(AlarmEditView alarmEditView) {
        // Bit 0x400 is in every input mask, so a new view model makes the next pass re-fetch and
        // re-register each of its LiveData and re-read getMaxVolume.
        this.mViewModel = alarmEditView;
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int i, View view) {
        switch (i) {
            case 1:
                AlarmEditView alarmEditView = this.mViewModel;
                if (alarmEditView != null) {
                    alarmEditView.showTimeDialog();
                }
                break;
            case 2:
                AlarmEditView alarmEditView2 = this.mViewModel;
                if (alarmEditView2 != null) {
                    alarmEditView2.showRepeatDialog();
                }
                break;
            case 3:
                AlarmEditView alarmEditView3 = this.mViewModel;
                if (alarmEditView3 != null) {
                    alarmEditView3.showNameDialog();
                }
                break;
            case 4:
                AlarmEditView alarmEditView4 = this.mViewModel;
                if (alarmEditView4 != null) {
                    LiveData<AlarmGEModel> eventLiveData = alarmEditView4.getEventLiveData();
                    if (eventLiveData != null) {
                        AlarmGEModel alarmGEModel = eventLiveData.getValue();
                        if (alarmGEModel != null) {
                            // Passes the model's current weather flag to setRepeatEnabled; if the
                            // event LiveData or its value is missing, nothing is called.
                            alarmEditView4.setRepeatEnabled(alarmGEModel.getEnableWeather());
                        }
                    }
                }
                break;
            case 5:
                AlarmEditView2 editView = this.mViewModel;
                if (editView != null) {
                    editView.showGreetingDialog();
                }
                break;
            case 6:
                AlarmEditView alarmEditView5 = this.mViewModel;
                if (alarmEditView5 != null) {
                    alarmEditView5.togglePlayback();
                }
                break;
            case 8:
                AlarmEditView alarmEditView6 = this.mViewModel;
                if (alarmEditView6 != null) {
                    alarmEditView6.showSnoozeIntervalDialog();
                }
                break;
            case 9:
                AlarmEditView alarmEditView7 = this.mViewModel;
                if (alarmEditView7 != null) {
                    alarmEditView7.showRingingTimeDialog();
                }
                break;
            case 10:
                AlarmEditView alarmEditView8 = this.mViewModel;
                if (alarmEditView8 != null) {
                    alarmEditView8.toggleWeather();
                }
                break;
            case 11:
                AlarmEditView alarmEditView9 = this.mViewModel;
                if (alarmEditView9 != null) {
                    // The clicked view must be a SwitchCompat or this cast throws; the null check
                    // only covers a null view. Its checked state after the click goes straight to
                    // setWeatherEnabled.
                    SwitchCompat switchCompat = (SwitchCompat) view;
                    if (switchCompat != null) {
                        alarmEditView9.setWeatherEnabled(switchCompat.isChecked());
                    }
                }
                break;
            case 12:
                AlarmEditView alarmEditView10 = this.mViewModel;
                if (alarmEditView10 != null) {
                    alarmEditView10.toggleVibrate();
                }
                break;
            case 13:
                AlarmEditView alarmEditView11 = this.mViewModel;
                if (alarmEditView11 != null) {
                    // Same contract as case 11: the view must be a SwitchCompat, and its checked
                    // state after the click goes to setVibrateEnabled.
                    SwitchCompat switchCompat2 = (SwitchCompat) view;
                    if (switchCompat2 != null) {
                        alarmEditView11.setVibrateEnabled(switchCompat2.isChecked());
                    }
                }
                break;
            case 14:
                AlarmEditView alarmEditView12 = this.mViewModel;
                if (alarmEditView12 != null) {
                    alarmEditView12.loadAlarm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemChecked(int i, CompoundButton compoundButton, boolean j) {
        AlarmEditView alarmEditView = this.mViewModel;
        if (alarmEditView != null) {
            alarmEditView.setSnoozeEnabled(j);
        }
    }

    @Override
    public final void onItemProgressChanged(int i, SeekBar seekBar, int j, boolean k) {
        int l;
        boolean m;
        AlarmEditView alarmEditView = this.mViewModel;
        if (alarmEditView != null) {
            l = alarmEditView.getAlarmId();
            // Example: with a bound of 1, progress 3 calls setRepeatDay(3, k), while progress 0
            // sets the bar back to 1 and setRepeatDay is not called for 0.
            m = j >= l;
        } else {
            // Without a view model the change is neither forwarded nor clamped.
            return;
        }
        // Progress below the lower bound is pushed back to it
        if (m == true) {
            alarmEditView.setRepeatDay(j, k);
        } else if (seekBar != null) {
            seekBar.setProgress(l);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear happen under the lock together, so changes that arrive while this
            // pass runs set fresh bits and trigger another rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AlarmTextFormatter alarmTextFormatter = this.mSoundViewModel;
        AlarmEditView alarmEditView = this.mViewModel;
        // This mask covers every output that reads the alarm model. Those are the model itself,
        // the 24-hour flag, the ringtone map, the formatter, the view model and a full invalidate.
        long modelDirty = 0xe98L & dirtyFlags;
        int chevronVisibility;
        boolean snoozeChecked;
        boolean vibrateEnabled;
        int arrowVisibility;
        String hourText;
        String greetingText;
        String selectedRingtone;
        boolean iconIsZero;
        boolean weatherEnabled;
        Integer iconValue;
        String nameText;
        String messageText;
        int volume;
        String soundLabel;
        String timeText;
        int maxVolume;
        // When no input bit in this mask is set, every display value takes the default in the
        // final else, and only the 0x800 block and the child passes below can still do work.
        if ((0xfbeL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0xc02L) != 0L) {
                LiveData<Integer> hourLiveData = alarmEditView != null ? alarmEditView.getHourLiveData() : null;
                updateLiveDataRegistration(1, hourLiveData);
                // The hour value is turned into text with String.valueOf and followed by the
                // R.string.o text; for example, 7 gives "7" and then that suffix, and a null value
                // gives the text null and then the suffix.
                hourText = String.valueOf(hourLiveData != null ? hourLiveData.getValue() : null) + getRoot().getResources().getString(R.string.o);
            } else {
                hourText = null;
            }
            if ((dirtyFlags & 0xc04L) != 0L) {
                LiveData<Pair<Integer, String>> messageResource = alarmEditView != null ? alarmEditView.getMessageResource() : null;
                updateLiveDataRegistration(2, messageResource);
                Pair<Integer, String> messagePair = messageResource != null ? messageResource.getValue() : null;
                messageText = messagePair != null ? messagePair.getSecond() : null;
            } else {
                messageText = null;
            }
            // The maximum volume comes from a plain getter, not LiveData, so it is re-read only on
            // a full invalidate or a new view model.
            maxVolume = (dirtyFlags & 0xc00L) != 0L && alarmEditView != null ? alarmEditView.getMaxVolume() : 0;
            int minute;
            int hour;
            if (modelDirty != 0L) {
                LiveData<AlarmGEModel> eventLiveData = alarmEditView != null ? alarmEditView.getEventLiveData() : null;
                // Re-points the observer for slot 3 at the current LiveData, or drops it when this
                // is null, so later model changes reach onFieldChange case 3.
                updateLiveDataRegistration(3, eventLiveData);
                AlarmGEModel alarmGEModel = eventLiveData != null ? eventLiveData.getValue() : null;
                // Only a model, view model or full-invalidate change re-reads these five model
                // properties. A missing model yields null text, zero and false.
                long alarmDirty = dirtyFlags & 0xc08L;
                if (alarmDirty != 0L) {
                    AlarmGenerateEditViewModelImpl.GreetingType greetingType;
                    int snooze;
                    if (alarmGEModel != null) {
                        greetingType = alarmGEModel.getGreetingMessage();
                        snooze = alarmGEModel.getStopAlarmType();
                        volume = alarmGEModel.getVolume();
                        nameText = alarmGEModel.getName();
                        vibrateEnabled = alarmGEModel.getEnableVibrate();
                    } else {
                        greetingType = null;
                        snooze = 0;
                        volume = 0;
                        nameText = null;
                        vibrateEnabled = false;
                    }
                    greetingText = greetingType != null ? greetingType.getExampleMessage() : null;
                    // A stop alarm type of 1 turns the snooze switch on; any other value,
                    // including the 0 used for a missing model, turns it off.
                    snoozeChecked = snooze == 1;
                    if (alarmDirty != 0L) {
                        // The marker bit only records which way the check went: 0x2000 for on,
                        // 0x1000 for off.
                        dirtyFlags |= snoozeChecked ? 0x2000L : 0x1000L;
                    }
                } else {
                    greetingText = null;
                    snoozeChecked = false;
                    volume = 0;
                    nameText = null;
                    vibrateEnabled = false;
                }
                if ((dirtyFlags & 0xe18L) != 0L) {
                    // The weather flag is read under 0xe18 because the sound label also needs it
                    // when only the formatter changed. Its marker bits (0x20000 on, 0x10000 off)
                    // are set only under the narrower 0xc18 mask, so a formatter-only change does
                    // not recompute the ringtone visibility.
                    weatherEnabled = alarmGEModel != null ? alarmGEModel.getEnableWeather() : false;
                    if ((dirtyFlags & 0xc18L) != 0L) {
                        dirtyFlags |= weatherEnabled ? 0x20000L : 0x10000L;
                    }
                } else {
                    weatherEnabled = false;
                }
                // Hour and minute fall back to 0 when the model is missing, so formatTime still
                // runs with 0 and 0 whenever a formatter is set.
                if ((dirtyFlags & 0xe88L) != 0L && alarmGEModel != null) {
                    hour = alarmGEModel.getHour();
                    minute = alarmGEModel.getMinute();
                } else {
                    minute = 0;
                    hour = 0;
                }
            } else {
                minute = 0;
                hour = 0;
                weatherEnabled = false;
                greetingText = null;
                snoozeChecked = false;
                volume = 0;
                nameText = null;
                vibrateEnabled = false;
            }
            if ((dirtyFlags & 0xe18L) != 0L) {
                LiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>>> ringtoneMapLiveData = alarmEditView != null ? alarmEditView.getRingtoneMapLiveData() : null;
                updateLiveDataRegistration(4, ringtoneMapLiveData);
                Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> ringtoneMap = ringtoneMapLiveData != null ? ringtoneMapLiveData.getValue() : null;
                // Only the Selected entry of the map is used; its first element, a name, feeds
                // both the sound label and the default-name check further down.
                Pair<String, Uri> selectedPair = ringtoneMap != null ? ringtoneMap.get(AlarmGenerateEditViewModelImpl.WeatherSoundType.Selected) : null;
                selectedRingtone = selectedPair != null ? selectedPair.getFirst() : null;
                soundLabel = alarmTextFormatter != null ? alarmTextFormatter.getSoundLabel(weatherEnabled, selectedRingtone) : null;
            } else {
                selectedRingtone = null;
                soundLabel = null;
            }
            long iconDirty = dirtyFlags & 0xc20L;
            if (iconDirty != 0L) {
                LiveData<Integer> iconLiveData = alarmEditView != null ? alarmEditView.getIconLiveData() : null;
                updateLiveDataRegistration(5, iconLiveData);
                iconValue = iconLiveData != null ? iconLiveData.getValue() : null;
                // A missing LiveData or a null value unboxes to 0 and therefore counts as zero,
                // which later selects the R.string.z text for the end item.
                iconIsZero = ViewDataBinding.safeUnbox(iconValue) == 0;
                if (iconDirty != 0L) {
                    dirtyFlags |= iconIsZero ? 0x200000L : 0x100000L;
                }
            } else {
                iconValue = null;
                iconIsZero = false;
            }
            if ((dirtyFlags & 0xe88L) != 0L) {
                LiveData<Boolean> is24HourLiveData = alarmEditView != null ? alarmEditView.getIs24HourLiveData() : null;
                updateLiveDataRegistration(7, is24HourLiveData);
                // A missing 24-hour value unboxes to false.
                boolean is24Hour = ViewDataBinding.safeUnbox(is24HourLiveData != null ? is24HourLiveData.getValue() : null);
                timeText = alarmTextFormatter != null ? alarmTextFormatter.formatTime(hour, minute, is24Hour) : null;
            } else {
                timeText = null;
            }
            long enabledDirty = dirtyFlags & 0xd00L;
            if (enabledDirty != 0L) {
                LiveData<Boolean> enabledLiveData = alarmEditView != null ? alarmEditView.getEnabledLiveData() : null;
                updateLiveDataRegistration(8, enabledLiveData);
                // A missing LiveData or value unboxes to false, giving the disabled layout: arrow
                // shown (0), chevron gone (8). When enabled the pair is reversed.
                boolean enabled = ViewDataBinding.safeUnbox(enabledLiveData != null ? enabledLiveData.getValue() : null);
                if (enabledDirty != 0L) {
                    if (enabled) {
                        dirtyFlags |= 0x8000L | 0x80000L;
                    } else {
                        dirtyFlags |= 0x4000L | 0x40000L;
                    }
                }
                chevronVisibility = enabled ? 0 : 8;
                arrowVisibility = enabled ? 8 : 0;
            } else {
                arrowVisibility = 0;
                chevronVisibility = 0;
            }
        } else {
            // No input bit set: every value defaults, and none of the guarded setters below fire
            // except those gated by 0x800.
            timeText = null;
            selectedRingtone = null;
            iconValue = null;
            arrowVisibility = 0;
            iconIsZero = false;
            volume = 0;
            snoozeChecked = false;
            chevronVisibility = 0;
            vibrateEnabled = false;
            nameText = null;
            maxVolume = 0;
            weatherEnabled = false;
            greetingText = null;
            soundLabel = null;
            messageText = null;
            hourText = null;
        }
        // Runs only when this pass found weather off (bit 0x10000). A selected name equal to the
        // R.string.A text from sectionLayout's resources hides the section (8), and any other
        // name, or none, shows it (0).
        long weatherOffDirty = dirtyFlags & 0x10000L;
        int ringtoneVisibility;
        if (weatherOffDirty != 0L) {
            boolean isDefaultRingtone = selectedRingtone != null && selectedRingtone.equals(this.sectionLayout.getResources().getString(R.string.A));
            if (weatherOffDirty != 0L) {
                dirtyFlags |= isDefaultRingtone ? 0x800000L : 0x400000L;
            }
            ringtoneVisibility = isDefaultRingtone ? 8 : 0;
        } else {
            ringtoneVisibility = 0;
        }
        String iconText;
        // Built only when the icon value was nonzero (bit 0x100000); for example, a value of 5
        // gives "5" followed by the R.string.o text.
        if ((dirtyFlags & 0x100000L) != 0L) {
            iconText = iconValue + getRoot().getResources().getString(R.string.o);
        } else {
            iconText = null;
        }
        long sectionDirty = dirtyFlags & 0xc18L;
        int sectionVisibility;
        if (sectionDirty != 0L) {
            // Weather on always shows the section; weather off defers to ringtoneVisibility.
            // Example: weather off and a selected name equal to the R.string.A text give 8.
            sectionVisibility = !weatherEnabled ? ringtoneVisibility : 0;
        } else {
            sectionVisibility = 0;
        }
        boolean iconTextDirty = (dirtyFlags & 0xc20L) != 0L;
        // A zero icon value replaces the text with R.string.z. When the icon bits are clean, the
        // text is cleared, and it is not applied either, because the setter at the end uses the
        // same flag.
        if (iconTextDirty) {
            if (iconIsZero) {
                iconText = getRoot().getResources().getString(R.string.z);
            }
        } else {
            iconText = null;
        }
        // Only a full invalidate attaches the listeners and sets the fixed texts, so data changes
        // never re-create them. Each item's title and subtitle are set from the same string
        // resource.
        if ((dirtyFlags & 0x800L) != 0L) {
            this.contentLayout.setOnClickListener(this.contentClickListener);
            this.repeatLayout.setOnClickListener(this.repeatClickListener);
            this.soundLayout.setOnClickListener(this.soundClickListener);
            this.vibrateLayout.setOnClickListener(this.mCallback2);
            this.ringtoneLayout.setOnClickListener(this.ringtoneClickListener);
            this.nameLayout.setOnClickListener(this.nameClickListener);
            this.timeLayout.setOnClickListener(this.timeClickListener);
            this.dateLayout.setOnClickListener(this.dateClickListener);
            this.endLayout.setOnClickListener(this.endClickListener);
            this.toggleContainer.setText(getRoot().getResources().getString(R.string.E));
            this.toggleContainer.setListener(this.toggleListener);
            // mCallback3 enforces the lower bound through onItemProgressChanged.
            // progressListener writes the new progress into the model as its volume.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeBar, null, null, this.mCallback3, this.progressListener);
            this.footerLayout.setOnClickListener(this.footerClickListener);
            this.listContainer.setText(getRoot().getResources().getString(R.string.F));
            this.listContainer.setListener(this.listContainerListener);
            this.includeItemStart.setTitle(getRoot().getResources().getString(R.string.D));
            this.includeItemStart.setSubtitle(getRoot().getResources().getString(R.string.D));
            this.includeItemEnd.setTitle(getRoot().getResources().getString(R.string.y));
            this.includeItemEnd.setSubtitle(getRoot().getResources().getString(R.string.y));
            this.includeItemRepeat.setTitle(getRoot().getResources().getString(R.string.w));
            this.includeItemRepeat.setSubtitle(getRoot().getResources().getString(R.string.w));
            this.includeSwitchItem.setSubtitle(getRoot().getResources().getString(R.string.B));
            this.includeSwitchItem.setCheckedListener(this.switchCheckedListener);
            this.includeSwitchItem.setLabel(getRoot().getResources().getString(R.string.C));
            this.includeItemSnooze.setTitle(getRoot().getResources().getString(R.string.u));
            this.includeItemSnooze.setSubtitle(getRoot().getResources().getString(R.string.u));
            this.includeItemVolume.setTitle(getRoot().getResources().getString(R.string.p));
            this.includeItemVolume.setSubtitle(getRoot().getResources().getString(R.string.p));
            this.includeItemLabel.setTitle(getRoot().getResources().getString(R.string.m));
            this.includeItemLabel.setSubtitle(getRoot().getResources().getString(R.string.m));
            this.includeItemVibrate.setTitle(getRoot().getResources().getString(R.string.n));
            this.includeItemVibrate.setSubtitle(getRoot().getResources().getString(R.string.n));
            this.mRoot.setOnClickListener(this.mCallback1);
        }
        // The visibility pair is applied only when the enabled, view model or invalidate bits
        // changed.
        if ((0xd00L & dirtyFlags) != 0L) {
            this.arrowIcon.setVisibility(arrowVisibility);
            this.chevronIcon.setVisibility(chevronVisibility);
        }
        // Pushes every model-derived value together: vibrate toggle, volume progress, weather
        // toggle, snooze switch and the two item descriptions taken from the model's name and
        // greeting example.
        if ((0xc08L & dirtyFlags) != 0L) {
            this.toggleContainer.setChecked(vibrateEnabled);
            SeekBarBindingAdapter.setProgress(this.volumeBar, volume);
            this.listContainer.setChecked(weatherEnabled);
            this.includeSwitchItem.setChecked(snoozeChecked);
            this.includeItemVolume.setDescription(nameText);
            this.includeItemVibrate.setDescription(greetingText);
        }
        // Section visibility is applied under 0xc18, which leaves out the formatter bit, matching
        // the mask it was computed with.
        if (sectionDirty != 0L) {
            this.sectionLayout.setVisibility(sectionVisibility);
        }
        if ((dirtyFlags & 0xc00L) != 0L) {
            // The maximum is applied only when it was re-read, that is, on a full invalidate or a
            // new view model.
            this.volumeBar.setMax(maxVolume);
        }
        if ((dirtyFlags & 0xe88L) != 0L) {
            this.includeItemStart.setDescription(timeText);
        }
        if (iconTextDirty) {
            this.includeItemEnd.setDescription(iconText);
        }
        if ((dirtyFlags & 0xc02L) != 0L) {
            this.includeItemRepeat.setDescription(hourText);
        }
        if ((dirtyFlags & 0xc04L) != 0L) {
            this.includeItemSnooze.setDescription(messageText);
        }
        // The sound label is applied under the same mask it was computed with, so a formatter-only
        // change still updates it.
        if ((dirtyFlags & 0xe18L) != 0L) {
            this.includeItemLabel.setDescription(soundLabel);
        }
        // Children run after this binding has pushed its titles, descriptions, checks and
        // listeners into them, so those values reach their views in this same pass.
        ViewDataBinding.executeBindingsOn(this.includeItemStart);
        ViewDataBinding.executeBindingsOn(this.includeItemSnooze);
        ViewDataBinding.executeBindingsOn(this.includeItemVolume);
        ViewDataBinding.executeBindingsOn(this.includeItemLabel);
        ViewDataBinding.executeBindingsOn(this.includeItemVibrate);
        ViewDataBinding.executeBindingsOn(this.includeItemEnd);
        ViewDataBinding.executeBindingsOn(this.includeItemRepeat);
        ViewDataBinding.executeBindingsOn(this.listContainer);
        ViewDataBinding.executeBindingsOn(this.toggleContainer);
        ViewDataBinding.executeBindingsOn(this.includeSwitchItem);
    }
}
