/*
 * Binds the sound dialog to a RingtoneView. Two text views act as a pair of choices: clicking them
 * calls setRingtonePlaying(true) or setRingtonePlaying(false). The view model's ringtone-loading
 * LiveData decides which of two views is visible and which text gets the selected color. Setters
 * and LiveData callbacks only set bits in dirtyFlags and request a rebind. executeBindings then
 * takes and clears the bits and applies the visibility, colors and, on a full rebind, the click
 * listeners.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

public class SoundDialogBinding extends BaseSoundDialogBinding implements ItemClickListener.ItemClickCallback {
    /**
     * This layout has no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the id-only views in slots 5 to 7. Slots 0 to 4 are the root, the two texts and the
     * two views whose visibility is bound.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View.OnClickListener disableClickListener;
    private final TextView disableText;
    private final View.OnClickListener enableClickListener;
    private final TextView enableText;
    /**
     * Dirty bits: 1 means the loading LiveData changed, 2 means the view model was replaced, 4
     * means a full rebind. The constructor's call to invalidateAll() narrows the initial -1 to 4 before any
     * binding pass.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.cancel_button, 5);
        sViewsWithIds.put(R.id.bottom_view, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
    }

    public SoundDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots, numbered 0 to 7, matching the ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SoundDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Of the five views passed to the base constructor, the base keeps only those from slots 3
        // and 4, the views whose visibility executeBindings sets.
        super(bindingComponent, root, 1, (View) bindings[6], (View) bindings[4], (View) bindings[3], (LinearLayout) bindings[5], (RecyclerView) bindings[7]);
        this.topView.setTag(null);
        this.bottomView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.enableText = (TextView) bindings[1];
        this.enableText.setTag(null);
        this.disableText = (TextView) bindings[2];
        this.disableText.setTag(null);
        setRootTag(root);
        // Id 1 belongs to enableText and id 2 to disableText; onItemClicked turns them into
        // playing true and playing false.
        this.enableClickListener = new ItemClickListener(this, 1);
        this.disableClickListener = new ItemClickListener(this, 2);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        // Flag 4 forces a full rebind including the click listeners
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        // Unlike CommonSettingsBinding, there is no included binding to invalidate here.
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // Any remaining bit counts as pending, including the 4 that the constructor sets before
        // the first pass.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the loading LiveData registered in executeBindings; other ids are
        // ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onViewModelChanged((MutableLiveData) object, fieldId);
    }

    private boolean onViewModelChanged(MutableLiveData<Boolean> viewModel, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 1; other field ids return false.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // jp.co.weltalin.android.vassist.alarm.binding.BaseSoundDialogBinding
    public void setViewModel(RingtoneView ViewModel) {
        // Bit 2 makes the next pass read the new model's loading LiveData and move the observation
        // to it.
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        int enableTextColor;
        long dirtyFlags;
        long dirtyFlags2;
        long dirtyFlags3;
        synchronized (this) {
            // Copy and clear under the lock, so changes arriving during this pass are kept for the
            // next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        RingtoneView viewModel = this.viewModel;
        // Any of the low three bits means the loading state has to be read again.
        long dirtyFlags7 = dirtyFlags & 7;
        int enableVisibility = 0;
        int disableVisibility = 0;
        int disableTextColor = 0;
        if (dirtyFlags7 != 0) {
            LiveData<Boolean> ringtoneLoading = viewModel != null ? viewModel.getRingtoneLoading() : null;
            // Observation moves to the current model's LiveData, or is cleared when the model is
            // null.
            updateLiveDataRegistration(0, ringtoneLoading);
            Boolean value = ringtoneLoading != null ? ringtoneLoading.getValue() : null;
            // A missing LiveData or a null value counts as not loading.
            boolean isLoading = ViewDataBinding.safeUnbox(value);
            if (dirtyFlags7 != 0) {
                if (isLoading) {
                    dirtyFlags2 = dirtyFlags | 16 | 64 | 256;
                    dirtyFlags3 = 1024;
                } else {
                    dirtyFlags2 = dirtyFlags | 8 | 32 | 128;
                    dirtyFlags3 = 512;
                }
                dirtyFlags = dirtyFlags2 | dirtyFlags3;
            }
            // 0 is View.VISIBLE and 4 is View.INVISIBLE. With isLoading true, disableVisibility is
            // 0 and enableVisibility is 4; with false, the two values swap.
            disableVisibility = isLoading ? 0 : 4;
            // While loading, disableText gets the selected color and enableText the unselected
            // one; when not loading the colors swap. Each color is resolved through the view
            // passed in.
            enableTextColor = ViewDataBinding.getColorFromResource(this.disableText, isLoading ? R.color.selected_bg_color : R.color.unselected_bg_color);
            enableVisibility = isLoading ? 4 : 0;
            disableTextColor = ViewDataBinding.getColorFromResource(this.enableText, isLoading ? R.color.unselected_bg_color : R.color.selected_bg_color);
        } else {
            // This zero is never applied, because the view updates below run only when the other
            // branch ran.
            enableTextColor = 0;
        }
        // Same test as dirtyFlags7, because the bits added above are all 8 or higher.
        if ((dirtyFlags & 7) != 0) {
            // topView gets enableVisibility and bottomView gets disableVisibility, so while
            // loading only bottomView is shown.
            this.topView.setVisibility(enableVisibility);
            this.bottomView.setVisibility(disableVisibility);
            this.enableText.setTextColor(disableTextColor);
            this.disableText.setTextColor(enableTextColor);
        }
        // Click listeners are attached only on a full rebind, which the constructor triggers once.
        if ((dirtyFlags & 4) != 0) {
            this.enableText.setOnClickListener(this.enableClickListener);
            this.disableText.setOnClickListener(this.disableClickListener);
        }
    }

    /**
     * Id 1 starts ringtone playing and id 2 stops it. With no view model, or for any other id, the
     * click does nothing.
     */
    @Override // jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener.ItemClickCallback
    public final void onItemClicked(int id, View v) {
        switch (id) {
            case 1:
                RingtoneView viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.setRingtonePlaying(true);
                    return;
                }
                return;
            case 2:
                RingtoneView viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.setRingtonePlaying(false);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
