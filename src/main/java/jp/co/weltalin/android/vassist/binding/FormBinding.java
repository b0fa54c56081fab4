/*
 * Binds the reminder edit layout to a ReminderEditPresenter. The constructor maps the inflated
 * views into a 23-slot array, hands most of them to BaseFormBinding and creates three callback
 * listeners tagged with ids 1 to 3. invalidateAll sets dirty bit 0x2, and the next executeBindings
 * attaches the listeners to the button row, the radio group and labelOne. When a listener fires it
 * calls onViewClicked or onItemChecked, which read mViewModel at that moment and forward to the
 * presenter only if one is set, so the presenter can be set before or after binding.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.callback.ClickListener;
import jp.co.weltalin.android.vassist.binding.callback.RadioCheckListener;

public class FormBinding extends BaseFormBinding implements RadioCheckListener.RadioCheckCallback, ClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings finds every slot within this layout itself.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps layout ids to array slots 5 to 22. Slots 0 to 4 are not listed here; they are the views
     * whose tags the constructor clears.
     */
    private static final SparseIntArray sViewIdsMap = new SparseIntArray();

    static {
        sViewIdsMap.put(R.id.toolbar, 5);
        sViewIdsMap.put(R.id.scrollview, 6);
        sViewIdsMap.put(R.id.reminder_title_input, 7);
        sViewIdsMap.put(R.id.rb_mode_time, 8);
        sViewIdsMap.put(R.id.rb_mode_location, 9);
        sViewIdsMap.put(R.id.reminder_date_section, 10);
        sViewIdsMap.put(R.id.reminder_date_text, 11);
        sViewIdsMap.put(R.id.reminder_time_text, 12);
        sViewIdsMap.put(R.id.reminder_place_section, 13);
        sViewIdsMap.put(R.id.reminder_place_row, 14);
        sViewIdsMap.put(R.id.reminder_place_name, 15);
        sViewIdsMap.put(R.id.reminder_place_address, 16);
        sViewIdsMap.put(R.id.reminder_place_container, 17);
        sViewIdsMap.put(R.id.reminder_place_exit, 18);
        sViewIdsMap.put(R.id.reminder_place_enter, 19);
        sViewIdsMap.put(R.id.reminder_button_bar, 20);
        sViewIdsMap.put(R.id.reminder_cancel, 21);
        sViewIdsMap.put(R.id.reminder_save, 22);
    }

    private final RelativeLayout rootLayout;
    private final FrameLayout frameContainer;
    private final LinearLayout buttonRow;
    /**
     * Listener ids: 1 is the button row click, 2 the radio group check and 3 the labelOne click.
     * onViewClicked and onItemChecked switch on these ids.
     */
    private final RadioGroup.OnCheckedChangeListener mCheckedListener;
    private final View.OnClickListener mClickListener3;
    private final View.OnClickListener mClickListener1;

    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll replaces the value with 2.
     */
    private long mDirtyFlags = -1L;

    public FormBinding(DataBindingComponent bindingComponent, View view) {
        // 23 is the slot count, one more than the highest index, 22, in sViewIdsMap.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, sIncludes, sViewIdsMap));
    }

    private FormBinding(DataBindingComponent bindingComponent, View view, Object[] objs) {
        // A local field count of 0 means this binding observes no fields, which is why
        // onFieldChange always returns false. Slots go by position: objs[3] is the radio group and
        // objs[4] is the view stored as labelOne.
        super(bindingComponent, view, 0
                     , (EditText) objs[7]
                     , (RelativeLayout) objs[20]
                     , (LinearLayout) objs[13]
                     , (LinearLayout) objs[10]
                     , (Toolbar) objs[5]
                     , (LinearLayout) objs[17]
                     , (LinearLayout) objs[14]
                     , (RadioGroup) objs[3]
                     , (RadioButton) objs[19]
                     , (RadioButton) objs[18]
                     , (RadioButton) objs[9]
                     , (RadioButton) objs[8]
                     , (ScrollView) objs[6]
                     , (TextView) objs[22]
                     , (TextView) objs[4]
                     , (TextView) objs[21]
                     , (TextView) objs[11]
                     , (TextView) objs[16]
                     , (TextView) objs[15]
                     , (TextView) objs[12]
                );
        // These three views are kept only in this class. Clearing each tag frees the view's tag
        // once mapping has read it.
        this.rootLayout = (RelativeLayout) objs[0];
        this.rootLayout.setTag(null);
        this.frameContainer = (FrameLayout) objs[1];
        this.frameContainer.setTag(null);
        this.buttonRow = (LinearLayout) objs[2];
        this.buttonRow.setTag(null);
        this.optionGroup.setTag(null);
        this.labelOne.setTag(null);

        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(view);
        // The listener objects are created once and reused, and the ids passed here must match the
        // cases in the callbacks below.
        this.mCheckedListener = new RadioCheckListener(this, 2);
        this.mClickListener3 = new ClickListener(this, 3);
        this.mClickListener1 = new ClickListener(this, 1);
        // Must run after the listeners exist, because the rebind it schedules is what attaches
        // them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including bit 0x1 from setViewModel, which executeBindings
            // clears without doing other work.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so an earlier 0x1 bit is dropped; bit 0x2 alone
                // triggers listener attachment.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Case 1 comes from the button row and passes the clicked view to focusTitle; case 3 comes
     * from labelOne and opens the dialog. Any other id does nothing.
     */
    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        boolean viewModelJavaLangObjectNull1 = false;
        switch(sourceId) {
            case 1:
            {
                // Copies the field into a local once, so the null check and the call see the same
                // presenter.
                jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.focusTitle(callbackArg_0);
                }
                break;
            }
            case 3:
            {
                jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {




                    viewModel.showDialog();
                }
                break;
            }
        }
    }

    /**
     * Forwards the group and the checked button id unchanged. With no presenter set, the check
     * change is ignored.
     */
    @Override
    public final void onItemChecked(int sourceId, RadioGroup callbackArg_0, int callbackArg_1) {
        jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter viewModel = this.mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onModeChanged(callbackArg_0, callbackArg_1);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change made during this pass
            // schedules a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // listeners are attached only after a full invalidation
        if ((dirtyFlags & 0x2L) != 0) {

            this.buttonRow.setOnClickListener(mClickListener1);
            // With null as the attribute-change listener, mCheckedListener is installed as the
            // group's only checked-change listener.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.optionGroup, mCheckedListener, null);
            this.labelOne.setOnClickListener(mClickListener3);
        }
    }
}
