/*
 * Binds the alarm settings layout to an AlarmGenerateView. Seven included repeat items each carry
 * one bit from 1 to 64, and two switches with their surrounding frames show and edit the model.
 * Clicks on the frames and switches go through ItemClickListener objects numbered 1 to 11 into
 * onItemClicked, which turns each number into a toggleRepeatDay, setWeekdays or setRepeatFlag
 * call. Data flows the other way through the model's message resource live data: a change sets a
 * dirty bit, and executeBindings decodes the pair's integer into the two switch states.
 * Invalidation, pending-binding checks and the lifecycle owner are forwarded to all seven included
 * bindings.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import androidx.lifecycle.LifecycleOwner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView;

/**
 * Implements the click callback itself, so every listener built in the constructor routes into
 * onItemClicked on this instance.
 */
public class AlarmSettingsBinding extends AbstractAlarmSettingsBinding implements jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener.ItemClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    /**
     * Bindings of the included repeat items. Each one gets the bit set through setIndex in
     * executeBindings and sits inside the frame whose listener toggles that same bit.
     */
    private final CheckItemBaseBinding repeatItem32;
    private final CheckItemBaseBinding repeatItem64;
    private final CheckItemBaseBinding repeatItem1;
    private final CheckItemBaseBinding repeatItem2;
    private final CheckItemBaseBinding repeatItem4;
    private final CheckItemBaseBinding repeatItem8;
    private final CheckItemBaseBinding repeatItem16;
    // listeners
    private final android.view.View.OnClickListener secondaryInvertListener;
    /**
     * The listener fields are created once, in the constructor, and are attached to views only on
     * a full rebind.
     */
    private final android.view.View.OnClickListener repeatSixtyFourListener;
    private final android.view.View.OnClickListener repeatFourListener;
    private final android.view.View.OnClickListener repeatTwoListener;
    private final android.view.View.OnClickListener repeatEightListener;
    private final android.view.View.OnClickListener primaryInvertListener;
    private final android.view.View.OnClickListener repeatSixteenListener;
    private final android.view.View.OnClickListener secondaryToggleListener;
    private final android.view.View.OnClickListener primaryToggleListener;
    private final android.view.View.OnClickListener repeatThirtyTwoListener;
    private final android.view.View.OnClickListener repeatOneListener;

    public AlarmSettingsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the tree into 21 slots: 0 is the scroll root, 1 to 11 are the toggle frames,
        // switches and repeat frames, 12 to 18 are the included item bindings, and 19 and 20 are
        // the two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private AlarmSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These slot indices must match the static sIncludes and sViewsWithIds tables. For
        // example, slot 5 is repeatOneFrame, and its include lands in slot 12, repeatItem1.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[20]
            );
        this.repeatSixteenFrame.setTag(null);
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.repeatItem32 = (CheckItemBaseBinding) bindings[17];
        // Registering each included binding as contained routes a rebind requested by the item
        // through this binding.
        setContainedBinding(repeatItem32);
        this.repeatItem64 = (CheckItemBaseBinding) bindings[18];
        setContainedBinding(repeatItem64);
        this.repeatItem1 = (CheckItemBaseBinding) bindings[12];
        setContainedBinding(repeatItem1);
        this.repeatItem2 = (CheckItemBaseBinding) bindings[13];
        setContainedBinding(repeatItem2);
        this.repeatItem4 = (CheckItemBaseBinding) bindings[14];
        setContainedBinding(repeatItem4);
        this.repeatItem8 = (CheckItemBaseBinding) bindings[15];
        setContainedBinding(repeatItem8);
        this.repeatItem16 = (CheckItemBaseBinding) bindings[16];
        setContainedBinding(repeatItem16);
        this.repeatOneFrame.setTag(null);
        this.primaryToggleFrame.setTag(null);
        this.secondaryToggleFrame.setTag(null);
        this.repeatThirtyTwoFrame.setTag(null);
        this.repeatSixtyFourFrame.setTag(null);
        this.repeatEightFrame.setTag(null);
        this.repeatTwoFrame.setTag(null);
        this.repeatFourFrame.setTag(null);
        this.primaryToggle.setTag(null);
        this.secondaryToggle.setTag(null);
        setRootTag(root);
        // listeners
        secondaryInvertListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 3);
        // The number given to each listener selects a case in onItemClicked: 5 to 11 toggle repeat
        // bits 1 to 64, 1 and 3 serve the toggle frames, and 2 and 4 serve the switches.
        repeatSixtyFourListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 11);
        repeatFourListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 7);
        repeatTwoListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 6);
        repeatEightListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 8);
        primaryInvertListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 1);
        repeatSixteenListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 9);
        secondaryToggleListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 4);
        primaryToggleListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 2);
        repeatThirtyTwoListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 10);
        repeatOneListener = new jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener(this, 5);
        // Called last, after every included binding field is assigned, because invalidateAll also
        // invalidates those bindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included item also counts, so a caller waiting for the binding to
        // settle also waits for the children.
        if (repeatItem1.hasPendingBindings()) {
            return true;
        }
        if (repeatItem2.hasPendingBindings()) {
            return true;
        }
        if (repeatItem4.hasPendingBindings()) {
            return true;
        }
        if (repeatItem8.hasPendingBindings()) {
            return true;
        }
        if (repeatItem16.hasPendingBindings()) {
            return true;
        }
        if (repeatItem32.hasPendingBindings()) {
            return true;
        }
        if (repeatItem64.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Each included item is invalidated too, so a full rebind of this screen also redraws the
        // items' own views.
        repeatItem1.invalidateAll();
        repeatItem2.invalidateAll();
        repeatItem4.invalidateAll();
        repeatItem8.invalidateAll();
        repeatItem16.invalidateAll();
        repeatItem32.invalidateAll();
        repeatItem64.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed: the message resource live data registered in
        // executeBindings.
        switch (localFieldId) {
        case 0 :
            return onChangeRepeatLabel((androidx.lifecycle.MutableLiveData<kotlin.Pair<java.lang.Integer, java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRepeatLabel(androidx.lifecycle.MutableLiveData<kotlin.Pair<java.lang.Integer, java.lang.String>> RepeatLabel, int fieldId) {
        // Only a change of the live data itself (BR._all) sets 0x1; any other fieldId returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding the owner lets the included items observe their live data under the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        repeatItem1.setLifecycleOwner(lifecycleOwner);
        repeatItem2.setLifecycleOwner(lifecycleOwner);
        repeatItem4.setLifecycleOwner(lifecycleOwner);
        repeatItem8.setLifecycleOwner(lifecycleOwner);
        repeatItem16.setLifecycleOwner(lifecycleOwner);
        repeatItem32.setLifecycleOwner(lifecycleOwner);
        repeatItem64.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable AlarmGenerateView ViewModel) {
        // Setting a new model, even null, sets 0x2, so the next pass re-reads the model's live
        // data and hands the model to every included item.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so a change arriving
            // mid-pass schedules another pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean messageEnableVibrate = false;
        boolean messageEnableSound = false;
        jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView viewModel = this.viewModel;
        androidx.lifecycle.LiveData<kotlin.Pair<java.lang.Integer, java.lang.String>> viewModelMessageResource = null;
        java.lang.Integer viewModelMessageResourceE = null;
        kotlin.Pair<java.lang.Integer, java.lang.String> viewModelMessageResourceFSR = null;

        // Any dirty flag triggers a re-read of the model's message resource; with no model the
        // live data stays null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getMessageResource()
                    viewModelMessageResource = viewModel.getMessageResource();
                }
                // Registering as local field 0 routes later value changes to onChangeRepeatLabel.
                // Passing null detaches the previous live data, for example after
                // setViewModel(null).
                updateLiveDataRegistration(0, viewModelMessageResource);


                if (viewModelMessageResource != null) {
                    // read viewModel.getMessageResource().getValue()
                    viewModelMessageResourceFSR = (kotlin.Pair<java.lang.Integer, java.lang.String>) viewModelMessageResource.getValue();
                }


                // The pair's first element is unboxed with safeUnbox, which gives 0 for null, so a
                // missing model, value or pair leaves both flags false. The primary flag needs the
                // low seven bits to equal exactly 31, meaning bits 1 to 16 set and bits 32 and 64
                // clear: 31 and 159 pass, while 127 and 15 fail. The secondary flag depends on bit
                // 0x80 alone, so 159 and 128 set it and 31 does not.
                if (viewModelMessageResourceFSR != null) {
                    // read viewModel.getMessageResource().getValue().getFirst()
                    viewModelMessageResourceE = (java.lang.Integer) viewModelMessageResourceFSR.getFirst();
                }


                // read the lower seven bits of the unboxed value, all of 1 to 16 set
                messageEnableVibrate = (androidx.databinding.ViewDataBinding.safeUnbox(viewModelMessageResourceE) & 0x7f) == 31;
                // read bit 0x80 of the unboxed value
                messageEnableSound = (androidx.databinding.ViewDataBinding.safeUnbox(viewModelMessageResourceE) & 0x80) != 0;
            }
        // Only a full invalidation attaches listeners and sets titles and bit indices, since none
        // of these depend on the model.
        if ((dirtyFlags & 0x4L) != 0) {

            this.repeatSixteenFrame.setOnClickListener(repeatSixteenListener);
            this.repeatItem32.setTitle(getRoot().getResources().getString(R.string.k0));
            // The index handed to each item equals its repeat bit, from 1 up to 64.
            this.repeatItem32.setIndex(32);
            this.repeatItem64.setTitle(getRoot().getResources().getString(R.string.m0));
            this.repeatItem64.setIndex(64);
            this.repeatItem1.setTitle(getRoot().getResources().getString(R.string.h0));
            this.repeatItem1.setIndex(1);
            this.repeatItem2.setTitle(getRoot().getResources().getString(R.string.q0));
            this.repeatItem2.setIndex(2);
            this.repeatItem4.setTitle(getRoot().getResources().getString(R.string.s0));
            this.repeatItem4.setIndex(4);
            this.repeatItem8.setTitle(getRoot().getResources().getString(R.string.o0));
            this.repeatItem8.setIndex(8);
            this.repeatItem16.setTitle(getRoot().getResources().getString(R.string.f0));
            this.repeatItem16.setIndex(16);
            this.repeatOneFrame.setOnClickListener(repeatOneListener);
            // Frames and switches get different listeners. A frame click leaves its switch
            // unchanged, so it reports the inverse of the current state. A click on the switch
            // itself has already flipped it, so it reports the state as is.
            this.primaryToggleFrame.setOnClickListener(primaryInvertListener);
            this.secondaryToggleFrame.setOnClickListener(secondaryInvertListener);
            this.repeatThirtyTwoFrame.setOnClickListener(repeatThirtyTwoListener);
            this.repeatSixtyFourFrame.setOnClickListener(repeatSixtyFourListener);
            this.repeatEightFrame.setOnClickListener(repeatEightListener);
            this.repeatTwoFrame.setOnClickListener(repeatTwoListener);
            this.repeatFourFrame.setOnClickListener(repeatFourListener);
            this.primaryToggle.setOnClickListener(primaryToggleListener);
            this.secondaryToggle.setOnClickListener(secondaryToggleListener);
        }
        // 0x6 covers a model change or a full invalidation; a change of the live data value alone
        // does not pass the model to the items again.
        if ((dirtyFlags & 0x6L) != 0) {

            this.repeatItem32.setViewModel(viewModel);
            this.repeatItem64.setViewModel(viewModel);
            this.repeatItem1.setViewModel(viewModel);
            this.repeatItem2.setViewModel(viewModel);
            this.repeatItem4.setViewModel(viewModel);
            this.repeatItem8.setViewModel(viewModel);
            this.repeatItem16.setViewModel(viewModel);
        }
        // The switch states follow the decoded flags on any change; with no model or no value,
        // both switches are unchecked.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.primaryToggle, messageEnableVibrate);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondaryToggle, messageEnableSound);
        }
        // Runs each item's pending bindings in this same pass, after its model, title and index
        // were set above, so the items show the new values at once.
        ViewDataBinding.executeBindingsOn(repeatItem1);
        ViewDataBinding.executeBindingsOn(repeatItem2);
        ViewDataBinding.executeBindingsOn(repeatItem4);
        ViewDataBinding.executeBindingsOn(repeatItem8);
        ViewDataBinding.executeBindingsOn(repeatItem16);
        ViewDataBinding.executeBindingsOn(repeatItem32);
        ViewDataBinding.executeBindingsOn(repeatItem64);
    }
    // callback impls
    @Override
    public final void onItemClicked(int arg0, android.view.View arg1) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView viewModel = this.viewModel;



        // The field is read into a local once, so a concurrent setViewModel cannot swap the model
        // between the null check and the call. With no model, every click is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // Dispatches on the listener number. For example, a click on repeatEightFrame arrives
            // as 8 and calls toggleRepeatDay(8), while 11 arrives from repeatSixtyFourFrame and
            // calls toggleRepeatDay(64).
            switch(arg0) {
                case 5: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(1);
                    }
                    break;
                }
                case 6: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(2);
                    }
                    break;
                }
                case 7: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(4);
                    }
                    break;
                }
                case 8: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(8);
                    }
                    break;
                }
                case 9: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(16);
                    }
                    break;
                }
                case 10: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(32);
                    }
                    break;
                }
                case 11: {
                    if (viewModelJavaLangObjectNull) {
                        viewModel.toggleRepeatDay(64);
                    }
                    break;
                }
                // Case 1 comes from primaryToggleFrame: this click did not flip the switch, so the
                // negated state is the value the user asked for.
                case 1: {
                    if (viewModelJavaLangObjectNull) {
                        // read !(primaryToggle.isChecked())
                        if (this.primaryToggle != null) {
                            this.primaryToggle.isChecked();
                            viewModel.setWeekdays(!(this.primaryToggle.isChecked()));
                        }
                    }
                    break;
                }
                // Case 2 comes from the switch itself, which has already toggled, so its current
                // state is passed unchanged.
                case 2: {
                    if (viewModelJavaLangObjectNull) {
                        // read primaryToggle.isChecked()
                        if (this.primaryToggle != null) {
                            this.primaryToggle.isChecked();
                            viewModel.setWeekdays(this.primaryToggle.isChecked());
                        }
                    }
                    break;
                }
                // Cases 3 and 4 follow the same pattern for the secondary frame and switch, but
                // call setRepeatFlag instead of setWeekdays.
                case 3: {
                    if (viewModelJavaLangObjectNull) {
                        // read !(secondaryToggle.isChecked())
                        if (this.secondaryToggle != null) {
                            this.secondaryToggle.isChecked();
                            viewModel.setRepeatFlag(!(this.secondaryToggle.isChecked()));
                        }
                    }
                    break;
                }
                case 4: {
                    if (viewModelJavaLangObjectNull) {
                        // read secondaryToggle.isChecked()
                        if (this.secondaryToggle != null) {
                            this.secondaryToggle.isChecked();
                            viewModel.setRepeatFlag(this.secondaryToggle.isChecked());
                        }
                    }
                    break;
                }
                // Numbers outside 1 to 11 do nothing.
                default:
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getMessageResource()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
    static {
        // Twenty-one slots, matching the count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        // Each repeat frame in slots 5 to 11 includes the same repeat_item layout, and the
        // included bindings are placed in slots 12 to 18 in the same order.
        sIncludes.setIncludes(5, new String[] { "repeat_item" }, new int[] { 12 }, new int[] { R.layout.repeat_item });
        sIncludes.setIncludes(6, new String[] { "repeat_item" }, new int[] { 13 }, new int[] { R.layout.repeat_item });
        sIncludes.setIncludes(7, new String[] { "repeat_item" }, new int[] { 14 }, new int[] { R.layout.repeat_item });
        sIncludes.setIncludes(8, new String[] { "repeat_item" }, new int[] { 15 }, new int[] { R.layout.repeat_item });
        sIncludes.setIncludes(9, new String[] { "repeat_item" }, new int[] { 16 }, new int[] { R.layout.repeat_item });
        sIncludes.setIncludes(10, new String[] { "repeat_item" }, new int[] { 17 }, new int[] { R.layout.repeat_item });
        sIncludes.setIncludes(11, new String[] { "repeat_item" }, new int[] { 18 }, new int[] { R.layout.repeat_item });
        sViewsWithIds = new android.util.SparseIntArray();
        // Two views located by id go to slots 19 and 20; these are the label views passed to the
        // superclass constructor.
        sViewsWithIds.put(R.id.B0, 19);
        sViewsWithIds.put(R.id.C0, 20);
    }
}
