/*
 * Binds one ringtone row and routes its two clicks to the RingtoneView. The pair's first element
 * becomes the label text and the content description of the thumbnail and delete icon. Each setter
 * records a bit in mDirtyFlags (0x1 pair, 0x2 position, 0x4 view model, 0x8 full rebind) and
 * requests a rebind, and executeBindings later consumes those bits. Clicks go through
 * ItemClickListener objects that call onItemClicked with their id, and onItemClicked reads the
 * current fields at click time.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

public class AlarmRadioItemBindingImpl extends AlarmRadioItemBinding implements ItemClickListener.ItemClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The radio button is located by its id into slot 6, not by a binding tag; it is also the one
    // bound view whose tag is not cleared below.
    sViewsWithIds.put(R.id.ringtone_radio, 6);
  }
  // views
  private final FrameLayout mboundView0;
  private final ConstraintLayout rootLayout;
  // click listeners
  private final View.OnClickListener mCallback2;
  private final View.OnClickListener mCallback3;
  private long mDirtyFlags = -1L;

  public AlarmRadioItemBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Seven slots: indices 0 to 5 come from tagged views and index 6 from the id entry above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private AlarmRadioItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0: this row observes no LiveData or observable, so onFieldChange has
    // no slot to handle.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[2]
        , (ImageView) bindings[3]
        , (AppCompatRadioButton) bindings[6]
        , (ImageView) bindings[4]
        , (TextView) bindings[5]
        );

    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[1];
    this.rootLayout.setTag(null);
    this.itemLayout.setTag(null);
    this.thumbnailView.setTag(null);
    this.deleteIcon.setTag(null);
    this.labelText.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new ItemClickListener(this, 2);
    mCallback2 = new ItemClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 marks every value stale; each mask executeBindings tests includes it.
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
    }
    return false;
  }

  @Override
  public void setUri(kotlin.Pair<String, Uri> uri) {
        this.mSelectedUri = uri;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.selectedUri);
    super.requestRebind();
  }
  @Override
  public void setPosition(Integer position) {
        this.mPosition = position;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.position);
    super.requestRebind();
  }
  @Override
  public void setViewModel(RingtoneView viewModel) {
        this.mViewModel = viewModel;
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
        // Copying and clearing the flags under the lock means a setter that runs during binding
        // leaves fresh bits for the next pass instead of having them wiped.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String selectedUriEStr = null;
    kotlin.Pair<String, Uri> selectedUri = mSelectedUri;

    // 0x9 is the pair bit or a full rebind. Position and view-model changes (0x2, 0x4) match no
    // mask here, so setPosition(3) alone updates no view; those values are read only when a click
    // arrives.
    if ((dirtyFlags & 0x9L) != 0) {
        if (selectedUri != null) {
            // read
            selectedUriEStr = selectedUri.getFirst();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x8L) != 0) {
        this.rootLayout.setOnClickListener(mCallback2);
        this.itemLayout.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0x9L) != 0) {
        // Content descriptions are set only when the build SDK level is at least 4.
        if (ViewDataBinding.getBuildSdkInt() >= 4) {
            this.thumbnailView.setContentDescription(selectedUriEStr);
            this.deleteIcon.setContentDescription(selectedUriEStr);
        }
        // A null pair leaves selectedUriEStr null, and that null is passed to the label as is.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, selectedUriEStr);
    }
  }

  @Override
  public final void onItemClicked(final int callbackArg0, final View callbackArg1) {
        // localize variables for thread safety
        final kotlin.Pair<String, Uri> selectedUri = mSelectedUri;
        final RingtoneView viewModel = this.mViewModel;
        final Integer position = mPosition;

        // Id 1 (root layout) passes the whole pair to setSoundSelection; id 2 (item layout) passes
        // the row position to selectRingtone. With no view model set, either click does nothing.
        if (callbackArg0 == 1) {
            if (viewModel != null) {
                viewModel.setSoundSelection(selectedUri);
            }
        }
        else if (callbackArg0 == 2) {
            if (viewModel != null) {
                viewModel.selectRingtone(position);
            }
        }
  }
}
