/*
 * Shows the snooze choices in an AlertDialog driven by three LiveData of one shared view model.
 * getLabelLiveData holds the checked row index, getSelectedLiveData holds the default row index,
 * and getIconLiveData holds the confirmed option value rather than an index. A change to either
 * index redraws every row. Done turns the checked index into its option value, while Cancel and
 * back turn the stored value back into an index. The adapter and button callbacks read the
 * viewModel field, which is only set when onCreateDialog runs with an activity attached.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmOptionBinding;
import jp.co.weltalin.android.vassist.alarm.binding.RadioRowBinding;
import jp.co.weltalin.android.vassist.alarm.di.OptionsView;

/**
 * Snooze interval of the alarm being created or edited. Row 0 is "off" (snooze_interval_header),
 * the others are the minutes of OptionsView.getOptions() (snooze_interval_item). The checked row
 * follows getLabelLiveData() and the default marker getSelectedLiveData(); Done stores the checked
 * option in getIconLiveData(), Cancel and back move the check back to the stored value.
 */
public final class SnoozeIntervalDialogFragment extends DialogFragment {
    private OptionsView viewModel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // Without an activity there is nothing to inflate into, so a plain dialog is returned and
        // viewModel stays unset.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        viewModel = ViewModelExtKt.getViewModel(this, activity);
        View view = View.inflate(activity, R.layout.dialog_ringing_time, null);
        RecyclerView recyclerView = view.findViewById(R.id.alarmTimeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Type 0, used only at position 0, selects the header layout; every other position
                // uses the item layout.
                return position == 0 ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                return viewModel.getOptions().size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                        viewType == 0 ? R.layout.snooze_interval_header : R.layout.snooze_interval_item, parent, false);
                // The activity as lifecycle owner lets LiveData expressions in the row layouts
                // update while the dialog is open.
                binding.setLifecycleOwner(activity);
                return new RecyclerView.ViewHolder(binding.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewDataBinding binding = DataBindingUtil.getBinding(holder.itemView);
                View setDefault;
                // The row's binding class decides what is set. A RadioRowBinding also gets its
                // position as value and offers rowLayout as the set-default view; the other
                // binding offers itemRoot.
                if (binding instanceof RadioRowBinding) {
                    ((RadioRowBinding) binding).setValue(position);
                    ((RadioRowBinding) binding).setViewModel(viewModel);
                    setDefault = ((RadioRowBinding) binding).rowLayout;
                } else {
                    ((AlarmOptionBinding) binding).setViewModel(viewModel);
                    setDefault = ((AlarmOptionBinding) binding).itemRoot;
                }
                // Applies the bound values in this pass instead of on the next frame, before the
                // visibilities below are set.
                binding.executePendingBindings();
                // The marker shows on the stored default's row, "set default" on the checked row
                // when it is not the default.
                boolean isDefault = Integer.valueOf(position).equals(viewModel.getSelectedLiveData().getValue());
                // Integer.valueOf(...).equals tolerates an unset LiveData, so no row is marked
                // before a default exists. For example, with default 2 and checked 3, row 2 shows
                // its marker, row 3 shows set-default, and every other row hides both.
                holder.itemView.findViewById(position == 0 ? R.id.m0 : R.id.j0).setVisibility(isDefault ? View.VISIBLE : View.GONE);
                setDefault.setVisibility(!isDefault && Integer.valueOf(position).equals(viewModel.getLabelLiveData().getValue()) ? View.VISIBLE : View.GONE);
            }
        });
        // Each index change can move a marker or the set-default view between two rows, so the
        // whole list is redrawn.
        viewModel.getLabelLiveData().observe(this, position -> recyclerView.getAdapter().notifyDataSetChanged());
        viewModel.getSelectedLiveData().observe(this, position -> recyclerView.getAdapter().notifyDataSetChanged());
        return new AlertDialog.Builder(activity, R.style.alarm_theme_alert_dialog).setView(view)
                .setTitle(R.string.snooze_interval_title)
                .setNegativeButton(R.string.app_common_cancel, (dialog, which) -> restoreSelection())
                .setPositiveButton(R.string.app_common_done, (dialog, which) -> {
                    // A null index, or the -1 that indexOf gives for a value missing from the
                    // options, leaves the stored option as it was.
                    Integer index = viewModel.getLabelLiveData().getValue();
                    if (index != null && index >= 0) {
                        // postValue delivers later on the main thread, so observers see the new
                        // option after this click handler returns.
                        viewModel.getIconLiveData().postValue(viewModel.getOptions().get(index));
                    }
                }).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back presses and outside taps arrive here instead of at the negative button, so they
        // also drop a check that was not confirmed.
        restoreSelection();
        super.onCancel(dialog);
    }

    private void restoreSelection() {
        // With no stored option nothing moves. Otherwise the stored value's position in the
        // options is posted as the checked index, and that is -1 if the value is no longer among
        // them.
        Integer stored = viewModel.getIconLiveData().getValue();
        if (stored != null) {
            viewModel.getLabelLiveData().postValue(viewModel.getOptions().indexOf(stored));
        }
    }
}
