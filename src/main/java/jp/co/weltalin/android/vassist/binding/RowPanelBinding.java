/*
 * Binds a read-aloud row to a ReadAloudPresenter. The constructor maps a 12-slot array, passes the
 * views to BaseRowBinding and creates two click listeners with ids 1 and 2. invalidateAll sets bit
 * 0x2, and the next executeBindings attaches the listeners to actionLayout and headerContainer.
 * Clicks come back through onViewClicked, which forwards them to the presenter held at that
 * moment, or does nothing when none is set.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.callback.ClickListener;

public class RowPanelBinding extends BaseRowBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewIdsMap = new SparseIntArray();

    static {
        // Views found by id fill slots 3 to 11. Slots 0 to 2 are the root, actionLayout and
        // headerContainer, whose tags the constructor clears.
        sViewIdsMap.put(R.id.read_aloud_footer, 3);
        sViewIdsMap.put(R.id.read_aloud_icon, 4);
        sViewIdsMap.put(2131297225, 5);
        sViewIdsMap.put(R.id.read_aloud_detail, 6);
        sViewIdsMap.put(R.id.read_aloud_icon_layout, 7);
        sViewIdsMap.put(R.id.read_aloud_hint, 8);
        sViewIdsMap.put(R.id.read_aloud_subtitle, 9);
        sViewIdsMap.put(R.id.read_aloud_title, 10);
        sViewIdsMap.put(R.id.read_aloud_value, 11);
    }

    private final RelativeLayout mRoot;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener1;

    private long mDirtyFlags = -1L;

    public RowPanelBinding(DataBindingComponent bindingComponent, View view) {
        // 12 slots, one past the highest mapped index, 11.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, sIncludes, sViewIdsMap));
    }

    private RowPanelBinding(DataBindingComponent bindingComponent, View view, Object[] objs) {
        // A local field count of 0 means nothing is observed, so onFieldChange returns false.
        // Positions decide the fields: objs[10], the title view, becomes titleText, and objs[8],
        // the hint view, becomes hintText.
        super(bindingComponent, view, 0
                 , (ImageView) objs[4]
                 , (RelativeLayout) objs[2]
                 , (LinearLayout) objs[7]
                 , (RelativeLayout) objs[6]
                 , (LinearLayout) objs[1]
                 , (LinearLayout) objs[3]
                 , (TextView) objs[10]
                 , (TextView) objs[5]
                 , (TextView) objs[9]
                 , (TextView) objs[11]
                 , (TextView) objs[8]
                );
        this.headerContainer.setTag(null);
        this.actionLayout.setTag(null);
        this.mRoot = (RelativeLayout) objs[0];
        this.mRoot.setTag(null);

        setRootTag(view);
        // Ids 1 and 2 must match the cases in onViewClicked.
        this.mClickListener2 = new ClickListener(this, 2);
        this.mClickListener1 = new ClickListener(this, 1);
        // Runs after the listeners are created, because the rebind it schedules is what attaches
        // them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1 from setViewModel; only 0x2 drives listener
                // attachment.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Bit 0x1 alone does not reattach listeners. After binding, the flags become 0x1, and 0x1 &
     * 0x2 is 0, so executeBindings does nothing, while the attached listeners pick up the new
     * presenter on the next click.
     */
    @Override
    public void setViewModel(jp.co.weltalin.android.vassist.presenter.ReadAloudPresenter ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        boolean viewModelJavaLangObjectNull1 = false;
        switch(sourceId) {
            case 1:
            {
                // Read once into a local, so the check and the call use the same presenter.
                jp.co.weltalin.android.vassist.presenter.ReadAloudPresenter viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.hideContent();
                }
                break;
            }
            case 2:
            {
                jp.co.weltalin.android.vassist.presenter.ReadAloudPresenter viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {




                    viewModel.showPanel();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and resets the flags under the lock, so a change made during the pass
            // schedules a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // listeners are attached only after a full invalidation
        if ((dirtyFlags & 0x2L) != 0) {

            // headerContainer calls showPanel (id 2) and actionLayout calls hideContent (id 1).
            this.headerContainer.setOnClickListener(mClickListener2);
            this.actionLayout.setOnClickListener(mClickListener1);
        }
    }
}
