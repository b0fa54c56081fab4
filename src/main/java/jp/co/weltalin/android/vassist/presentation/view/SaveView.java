package jp.co.weltalin.android.vassist.presentation.view;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcelable;

public interface SaveView extends BaseView {
    void runReplyCommand(Context context, long id, ContentValues contentValues);
    void postToHook(String key, Parcelable value);
    /**
     * asDialog is a boxed Boolean, so it can be null, and unboxing it directly would throw
     * NullPointerException.
     */
    void showAnswer(Context context, ContentValues contentValues, Boolean asDialog);
    void postAlarmSaved(ContentValues contentValues, int id);
}
