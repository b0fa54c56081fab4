package jp.co.weltalin.android.vassist.presentation.view;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcelable;

public interface SaveView extends BaseView {
    void updateRecord2(Context context, long id, ContentValues contentValues);
    void putParcel2(String key, Parcelable value);
    /**
     * changed is a boxed Boolean, so it can be null, and unboxing it directly would throw
     * NullPointerException.
     */
    void saveChanges(Context context, ContentValues contentValues, Boolean changed);
    void updateById2(ContentValues contentValues, int id);
}
