/*
 * Done handler for the name dialog. On click it takes the alarm currently in AlarmEditView's event
 * live data, builds a copy through AlarmGEModel.copy$default that carries the text typed into the
 * bound edit field, and posts that copy back.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.alarm.binding.AlarmNameBinding;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

// Writes the entered name back into the alarm being edited
final class SaveNameClickListener implements DialogInterface.OnClickListener {
    /**
     * Both fields are captured at construction and read at click time, so the text is whatever is
     * typed when Done is pressed.
     */
    final AlarmEditView $editView;
    final AlarmNameBinding $t;

    SaveNameClickListener(AlarmEditView $outer, AlarmNameBinding alarmNameBinding) {
        this.$editView = $outer;
        this.$t = alarmNameBinding;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MutableLiveData<AlarmGEModel> eventLiveData = this.$editView.getEventLiveData();
        AlarmGEModel alarmGEModel = (AlarmGEModel) this.$editView.getEventLiveData().getValue();
        AlarmGEModel alarmGEModel2 = null;
        EditText editText;
        // With no alarm loaded, null is posted in place of a copy.
        if (alarmGEModel != null) {
            editText = this.$t.nameEdit;
            Intrinsics.checkNotNullExpressionValue(editText, "binding.alarmNameEditText");
            alarmGEModel2 = AlarmGEModel.copy$default(alarmGEModel, 0, 0, editText.getText().toString(), 0, false, false, 0, null, 251, null);
        }
        eventLiveData.postValue(alarmGEModel2);
    }
}
