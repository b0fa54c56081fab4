/*
 * Keeps a three-button radio group in step with the view model's greeting-type LiveData.
 * setTypeViewModel and changes to the observed LiveData set bits in mDirtyFlags and request a
 * rebind. executeBindings then reads the current type and checks the button whose id equals the
 * type's label resource id. Each button's example text comes from the fixed GreetingType
 * constants, not the view model, so it is written only on a full rebind.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView2;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;

/**
 * Flag bits: 0x1 is the LiveData from getGreetingType(), 0x4 the type view model and 0x8 a full
 * rebind.
 */
public class TypeSelectionBindingImpl extends TypeSelectionBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final LinearLayout rootLayout;
  private long mDirtyFlags = -1L;

  public TypeSelectionBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Five views, all found by binding tag because no id map is given.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private TypeSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, slot 0, for the greeting-type LiveData. typeRadioC takes index 2 while
    // A and B take 3 and 4; executeBindings gives A Type1, B Type2 and C TypeNone.
    super(bindingComponent, root, 1
        , (RadioGroup) bindings[1]
        , (RadioButton) bindings[3]
        , (RadioButton) bindings[4]
        , (RadioButton) bindings[2]
        );

    this.typeGroup.setTag(null);
    this.typeRadioA.setTag(null);
    this.typeRadioB.setTag(null);
    this.typeRadioC.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
    switch (localFieldId) {
        case 0 :
            return onTypeLiveDataChanged((androidx.lifecycle.MutableLiveData<AlarmGenerateEditViewModelImpl.GreetingType>) object, fieldId);
    }
    return false;
  }
  private boolean onTypeLiveDataChanged(androidx.lifecycle.MutableLiveData<AlarmGenerateEditViewModelImpl.GreetingType> TypeLiveData, int fieldId) {
    // Only whole-value notifications (BR._all), the form LiveData changes arrive in, set 0x1; any
    // other field id returns false.
    if (fieldId == BR._all) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }

  @Override
  public void setTypeViewModel(AlarmEditView2 typeViewModel) {
    this.mTypeViewModel = typeViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    AlarmGenerateEditViewModelImpl.GreetingType typeLiveDataGetValue = null;
    int typeLiveDataLabelResId = 0;
    String type1GetExampleMessage = null;
    String typeNoneGetExampleMessage = null;
    String type2GetExampleMessage = null;
    AlarmEditView2 typeViewModel = mTypeViewModel;
    LiveData<AlarmGenerateEditViewModelImpl.GreetingType> typeLiveData = null;


    // 0xd is the LiveData value, the view model or a full rebind; fetching the LiveData again each
    // time lets a new view model move slot 0's observation to its own LiveData.
    if ((dirtyFlags & 0xdL) != 0) {
        if (typeViewModel != null) {
            // read
            typeLiveData = typeViewModel.getGreetingType();
        }
        updateLiveDataRegistration(0, typeLiveData);


        if (typeLiveData != null) {
            // read
            typeLiveDataGetValue = typeLiveData.getValue();
        }


        // With no view model, no LiveData or no value, the label resource id stays 0, and 0 is
        // passed on as the button id to check.
        if (typeLiveDataGetValue != null) {
            // read
            typeLiveDataLabelResId = typeLiveDataGetValue.getLabelResId();
        }
    }
    // The example texts depend on no dirty input, so a change of view model or type leaves them as
    // they are.
    if ((dirtyFlags & 0x8L) != 0) {
        type1GetExampleMessage = AlarmGenerateEditViewModelImpl.GreetingType.Type1.getExampleMessage();
        typeNoneGetExampleMessage = AlarmGenerateEditViewModelImpl.GreetingType.TypeNone.getExampleMessage();
        type2GetExampleMessage = AlarmGenerateEditViewModelImpl.GreetingType.Type2.getExampleMessage();
    }
    // batch finished
    if ((dirtyFlags & 0xdL) != 0) {
        androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.typeGroup, typeLiveDataLabelResId);
    }
    if ((dirtyFlags & 0x8L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeRadioA, type1GetExampleMessage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeRadioB, type2GetExampleMessage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeRadioC, typeNoneGetExampleMessage);
    }
  }
}
