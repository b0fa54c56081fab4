package jp.co.weltalin.android.vassist.presentation.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.ApiMethod;
import jp.co.weltalin.android.vassist.domain.model.ItemList;
import jp.co.weltalin.android.vassist.domain.model.Selectable;
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;

/**
 * Declares a large edit-screen contract that combines lifecycle-style callbacks, alarm message
 * handling, and many ways of writing a ContentValues record: validation, insert, update by id or
 * where clause, and settings saves. Record ids are long in openReminderEdit and updateRecord but
 * int in updateById, so callers converting between them must keep values within int range. Display
 * methods take domain types such as ItemList, Selectable rows and MessageDetail, and the view can
 * also animate other views and start activities for a result.
 */
public interface EditView extends BaseView {
    void onSetup();
    void onReady();
    void onReloadData();
    void onNext();
    void clearData();
    void onRestore();
    void onAddComplete();
    void setAddress(String address);
    void setColor(int color);
    void addAlarmMessage(AlarmInfoModel alarmInfoModel);
    void updateAlarmMessage(AlarmInfoModel alarmInfoModel);
    void openAlarmList(AlarmInfoModel alarmInfoModel);
    void setBusy(boolean busy);
    /**
     * Returns a boolean verdict on the values, so callers can check it before calling a save or
     * insert method.
     */
    boolean validate(ContentValues contentValues);
    void saveRecord(ApiMethod method, ContentValues contentValues);
    /**
     * Takes the Context explicitly, like loadItem and updateRecord, rather than relying on
     * getContext from BaseView.
     */
    void saveToDatabase(Context context, ContentValues contentValues, boolean content);
    void openReminderEdit(long id);
    void setRecord(Selectable record);
    void insertRecord(ContentValues contentValues);
    /**
     * Names the target by request URI and database name, with the same trailing boolean that
     * saveToDatabase takes.
     */
    void insertRow(ContentValues contentValues, String requestUri, String dbName, boolean content);
    void updateRecord(Context context, long id, ContentValues contentValues);
    void updateTable(ContentValues contentValues);
    void insertItem(ContentValues contentValues);
    void writeValues(ContentValues contentValues);
    void insertValues(ContentValues contentValues);
    void updateValues(ContentValues contentValues);
    boolean isDirty();
    void updateById(ContentValues contentValues, int id);
    /**
     * Selects rows with a raw where string instead of an id.
     */
    void updateWhere(ContentValues contentValues, String dbName, String where);
    void putParcel(String key, Parcelable value);
    void setPosition(int value);
    void showItem(ItemList item);
    void showRows(List<Selectable> rows);
    void loadItem(Context context, MessageDetail detail);
    void saveKeyValue(String key, String value);
    void setLabel(String label);
    void showNotice(String position);
    /**
     * Applies the given Animation to any View, not only to this one.
     */
    void animateView(View view, Animation animation);
    void saveSettings(ContentValues contentValues);
    void startActivityForResult(Intent intent, int requestCode);
}
