/*
 * Lets the user pick one of RepeatView's repeatDays from a radio list in an alert dialog. onCreate
 * fetches the view model, builds the RingingTimeAdapter and observes two live data values: the
 * minute live data holds the selected position and drives the checked row, and the repeat live
 * data drives the default row. The hour live data holds the stored value itself. Done writes the
 * element at the selected position into it, while Cancel, a back press or an outside tap moves the
 * selection back to that value's index. onCreateDialog only attaches the adapter built in
 * onCreate.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.di.RepeatView;

public final class RingingTimeDialogFragment extends DialogFragment {
    /**
     * Set in onCreate. It stays null if there was no activity then.
     */
    private RepeatView viewModel;
    private RingingTimeAdapter adapter;
    private HashMap viewCache;

    /**
     * Accessors used by the listeners below. Each throws if read before onCreate has set the field.
     */
    public static final RingingTimeAdapter getAdapter(RingingTimeDialogFragment fragment) {
        RingingTimeAdapter adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        return adapter;
    }

    public static final RepeatView getViewModel(RingingTimeDialogFragment fragment) {
        RepeatView viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            // The adapter is built here, so onCreateDialog depends on onCreate having run first.
            RepeatView viewModel = (RepeatView) ViewModelExtKt.getViewModel(this, activity);
            this.viewModel = viewModel;
            // This check after the assignment throws if getViewModel returned null.
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The adapter reads this same view model for its rows and selection.
            this.adapter = new RingingTimeAdapter(activity, viewModel);
            RepeatView viewModel1 = this.viewModel;
            if (viewModel1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // With the fragment as owner, changes arrive only while the fragment is started, and a
            // value already set is delivered once it becomes active, which checks the initial row.
            viewModel1.getMinuteLiveData().observe(this, new Observer<Integer>() {
                @Override
                public final void onChanged(Integer it) {
                    if (it != null) {
                        int intValue = it.intValue();
                        RingingTimeDialogFragment.getAdapter(RingingTimeDialogFragment.this).setSelectedPosition(intValue);
                    }
                }
            });
            RepeatView viewModel2 = this.viewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // Same pattern for the default row. Null values are ignored, so the row keeps its last
            // state.
            viewModel2.getRepeatLiveData().observe(this, new Observer<Integer>() {
                @Override
                public final void onChanged(Integer it) {
                    if (it != null) {
                        int intValue = it.intValue();
                        RingingTimeDialogFragment.getAdapter(RingingTimeDialogFragment.this).setDefaultPosition(intValue);
                    }
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
            // Uses the framework AlertDialog with the app's alert theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alarm_theme_alert_dialog);
            View view = View.inflate(activity, R.layout.dialog_ringing_time, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.alarmTimeRecyclerView);
            RingingTimeAdapter ringingTimeAdapter = this.adapter;
            // Throws below if onCreate skipped building the adapter because no activity was
            // attached then.
            if (ringingTimeAdapter != null) {
                recyclerView.setAdapter(ringingTimeAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                Unit unit = Unit.INSTANCE;
                // Button listeners run before the AlertDialog dismisses itself. A button dismissal
                // does not call onCancel, so this listener repeats the restore that onCancel does.
                AlertDialog create = builder.setView(view).setTitle(R.string.save_repeat_title).setNegativeButton(R.string.app_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Move the selection back to the stored value
                        Integer num = (Integer) RingingTimeDialogFragment.getViewModel(RingingTimeDialogFragment.this).getHourLiveData().getValue();
                        // Example: repeatDays [5, 10, 15] with hour value 10 posts position 1. A
                        // value not in the list posts indexOf's -1.
                        if (num != null) {
                            RingingTimeDialogFragment.getViewModel(RingingTimeDialogFragment.this).getMinuteLiveData().postValue(RingingTimeDialogFragment.getViewModel(RingingTimeDialogFragment.this).getRepeatDays().indexOf(num));
                        }
                    }
                }).setPositiveButton(R.string.app_common_done, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Store the value at the selected position
                        Integer num = (Integer) RingingTimeDialogFragment.getViewModel(RingingTimeDialogFragment.this).getMinuteLiveData().getValue();
                        // Example: position 2 in [5, 10, 15] posts 15. The position must be a
                        // valid index, or get throws.
                        if (num != null) {
                            MutableLiveData hourLiveData = RingingTimeDialogFragment.getViewModel(RingingTimeDialogFragment.this).getHourLiveData();
                            List repeatDays = RingingTimeDialogFragment.getViewModel(RingingTimeDialogFragment.this).getRepeatDays();
                            Intrinsics.checkNotNullExpressionValue(num, "it");
                            // postValue applies later on the main thread, so observers see the new
                            // value after the click returns.
                            hourLiveData.postValue(repeatDays.get(num));
                        }
                    }
                }).create();
                Intrinsics.checkNotNullExpressionValue(create, "AlertDialog.Builder(acti\u2026  }\n            .create()");
                return create;
            }
            // Reached when onCreate ran without an activity.
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        return dialog;
    }

    /**
     * Runs for a back press or outside tap and restores the selection exactly as the Cancel button
     * does, then lets DialogFragment finish the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        RepeatView viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Integer num = (Integer) viewModel.getHourLiveData().getValue();
        if (num != null) {
            MutableLiveData<Integer> minuteLiveData = viewModel.getMinuteLiveData();
            minuteLiveData.postValue(viewModel.getRepeatDays().indexOf(num));
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
