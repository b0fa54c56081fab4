/*
 * Shows an alert dialog with a single name field for the alarm being edited, bound to the
 * AlarmEditView that ViewModelExtKt.getViewModel returns for this fragment and its activity.
 * onCreateDialog inflates the layout, keeps its root in nameView, seeds the view model's title
 * live data, and wires Done to SaveNameClickListener and Cancel to the empty DismissClickListener.
 * onSaveInstanceState later reads the edit text through nameView, so it relies on onCreateDialog
 * having stored it. The saved text is fed back into the title when the dialog is recreated.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmNameBinding;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public final class AlarmNameDialogFragment extends DialogFragment {
    /**
     * Root of the inflated name layout. It is set only in onCreateDialog when an activity is
     * present, and read again by onSaveInstanceState.
     */
    private View nameView;
    private HashMap viewCache;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        View nameView = this.nameView;
        // Throws if the dialog was never built, for example when onCreateDialog fell back to the
        // default dialog because there was no activity.
        if (nameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nameView");
            throw null;
        }
        // Saving the on-screen text rather than the view model's value keeps a half-typed name
        // across recreation. onCreateDialog reads it back under the same "alarmName" key.
        EditText editText = (EditText) nameView.findViewById(R.id.alarmNameEditText);
        Intrinsics.checkNotNullExpressionValue(editText, "nameView.alarmNameEditText");
        outState.putString("alarmName", editText.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlarmEditView editView;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
            // The binding, the title seeding and the Done listener all share this one view model
            // instance.
            editView = (AlarmEditView) ViewModelExtKt.getViewModel(this, activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlarmNameBinding binding = (AlarmNameBinding) DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_fragment_name, null, false);
            // With the activity as lifecycle owner, the binding observes any LiveData it reads for
            // the activity's lifetime rather than the fragment's.
            binding.setLifecycleOwner(activity);
            Intrinsics.checkNotNullExpressionValue(binding, "this");
            binding.setViewModel(editView);
            Intrinsics.checkNotNullExpressionValue(binding, "binding");
            View root = binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            this.nameView = root;
            String string;
            // A name kept across recreation wins over the alarm's stored name
            if (savedInstanceState != null && (string = savedInstanceState.getString("alarmName")) != null) {
                // postValue delivers on the main thread later, so the title is not yet updated
                // when this method returns.
                editView.getTitleLiveData().postValue(string);
            } else {
                MutableLiveData<String> titleLiveData = editView.getTitleLiveData();
                AlarmGEModel alarmGEModel = (AlarmGEModel) editView.getEventLiveData().getValue();
                // With no alarm loaded, the title is posted as null.
                String str2 = null;
                if (alarmGEModel != null) {
                    str2 = alarmGEModel.getName();
                }
                titleLiveData.postValue(str2);
            }
            View view2 = this.nameView;
            if (view2 != null) {
                // Done copies the typed text into the alarm. Cancel does nothing itself, and the
                // dialog simply closes.
                AlertDialog create2 = builder.setView(view2).setTitle(R.string.alarm_edit_title).setPositiveButton(R.string.app_common_done, new SaveNameClickListener(editView, binding)).setNegativeButton(R.string.app_common_cancel, DismissClickListener.INSTANCE).create();
                Intrinsics.checkNotNullExpressionValue(create2, "builder\n            .set\u2026> }\n            .create()");
                return create2;
            }
            Intrinsics.throwUninitializedPropertyAccessException("nameView");
            throw null;
        }
        // Without an activity there is no view model to bind, so a plain default dialog is
        // returned and nameView stays unset.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        return dialog;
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
