/*
 * Binds one row of a checkable list, a checkbox plus a text view, from an index, a title and an
 * AlarmGenerateView view model. Each setter stores its value, sets a dirty bit and requests a
 * rebind. executeBindings later reads and clears those bits under the object lock and updates only
 * the views whose inputs changed. The checked state comes from the bits in the view model's
 * message resource live data, which this binding observes so a change there also marks the row
 * dirty. The checkbox gets an ItemCheckedListener built on this object, and onItemChecked forwards
 * a new checked state with the index to the view model.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.listener.ItemCheckedListener;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView;

public class AlarmCheckBindingImpl extends CheckItemBaseBinding implements ItemCheckedListener.ItemCheckedCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final ConstraintLayout mboundView0;
  // listeners
  private final CompoundButton.OnCheckedChangeListener mCallback1;
  // local field id of the view model's live data
  private static final int LIVE_DATA_DATA = 0;

  /**
   * Dirty bits: 0x1 message resource live data, 0x4 index, 0x8 title, 0x10 view model, 0x20 full
   * invalidation. Starting at -1, with all bits set, keeps hasPendingBindings true until the
   * constructor's invalidateAll narrows it to 0x20.
   */
  private long mDirtyFlags = -1L;

  public AlarmCheckBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private AlarmCheckBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The local field count is 1 because one live data is observed, in slot LIVE_DATA_DATA.
    // mapBindings put the checkbox in slot 2, the text in slot 1 and the root layout in slot 0.
    super(bindingComponent, root, 1
        ,(AppCompatCheckBox) bindings[2],
        (TextView) bindings[1]
    );
    this.checkBox.setTag(null);
    this.itemText.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ItemCheckedListener(this, 1);
    // Setting the 0x20 bit makes the first executeBindings attach the checkbox listener as well as
    // set the state and the text.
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
      // This replaces the bits rather than ORing them, leaving only 0x20. Every mask tested in
      // executeBindings contains 0x20, so all three view updates run.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case LIVE_DATA_DATA: {
        return onChangeData((androidx.lifecycle.MutableLiveData<kotlin.Pair<Integer, String>>) object,
            fieldId);
      }
    }
    return false;
  }

  private boolean onChangeData(androidx.lifecycle.MutableLiveData<kotlin.Pair<Integer, String>> data,
      int fieldId) {
    // Only a whole-object change (BR._all) marks the row dirty, and returning true tells the base
    // class that a rebind is needed.
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setIndex(Integer Index) {
    this.index = Index;
    synchronized (this) {
      // Bit 0x4 is in the 0x35 mask, so a new index recomputes the checked state but leaves the
      // text alone.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.index);
    super.requestRebind();
  }

  @Override
  public void setTitle(java.lang.String Title) {
    this.title = Title;
    synchronized (this) {
      // Bit 0x8 is only in the 0x28 mask, so a new title rewrites the text without re-reading the
      // live data.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }

  @Override
  public void setViewModel(AlarmGenerateView ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      // Bit 0x10 makes executeBindings fetch the new view model's live data and move the
      // observation to it.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onItemChecked(int v, android.widget.CompoundButton param1, boolean param2) {

    Integer index = this.index;
    AlarmGenerateView viewModel = this.viewModel;
    boolean viewModelJavaLangObjectNull = false;

    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.setRepeatState(param2, index);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // The bits are copied and zeroed under the lock. A setter that runs while views are being
      // updated then leaves a fresh bit for the next pass instead of being cleared unseen.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    java.lang.String title = this.title;
    Integer index = this.index;
    AlarmGenerateView viewModel = this.viewModel;
    boolean checked = false;

    if ((dirtyFlags & 0x35L) != 0) {
      // A null index unboxes to 0, and 0 ANDed with anything is 0, so a row with no index is never
      // checked.
      int indexValue = ViewDataBinding.safeUnbox(index);

      LiveData<kotlin.Pair<Integer, String>> viewModelMessageResource = null;
      if (viewModel != null) {
        // read viewModel.messageResource
        viewModelMessageResource = viewModel.getMessageResource();
      }
      // Passing null, when there is no view model, stops observing whatever was registered in this
      // slot before.
      updateLiveDataRegistration(LIVE_DATA_DATA, viewModelMessageResource);

      kotlin.Pair<Integer, String> viewModelMessageResourceValue = null;
      if (viewModelMessageResource != null) {
        // read viewModel.messageResource.getValue()
        viewModelMessageResourceValue = viewModelMessageResource.getValue();
      }

      // checked when the index bits are set in the first value of the pair
      if ((indexValue & ViewDataBinding.safeUnbox(viewModelMessageResourceValue != null
          ? (Integer) viewModelMessageResourceValue.getFirst() : null)) != 0) {
        // Example: index 4 (binary 100) with a first value of 5 (binary 101) gives 4 & 5 = 4, so
        // the box is checked; index 2 with 5 gives 0, so it is unchecked. A null pair or a null
        // first value counts as 0.
        checked = true;
      }
    }
    // batch finished
    if ((dirtyFlags & 0x35L) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
    }
    if ((dirtyFlags & 0x20L) != 0) {
      // The listener is attached only on a full invalidation, not on every change to the state.
      CompoundButtonBindingAdapter.setListeners(this.checkBox, mCallback1, null);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      // The text depends only on the title bit or a full invalidation.
      TextViewBindingAdapter.setText(this.itemText, title);
    }
  }
}
