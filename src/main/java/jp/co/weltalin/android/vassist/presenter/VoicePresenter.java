/*
 * Connects an alarm-list view to AlarmUseCase and AlarmDisplayMapper. Both are created in init
 * from the view's context, so init must run before any method that uses them. showTranslation
 * loads an alarm asynchronously and adds its display item. showTranslationSync blocks while it
 * loads the alarm, then removes the item, or clears the view if loading fails. It then updates the
 * next-alarm notification. The permission helpers read only the first entry of their arrays.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.AlarmUseCase;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.alarmformat.AlarmDisplayMapper;
import jp.co.weltalin.android.vassist.presentation.view.FilterView;
import jp.co.weltalin.android.vassist.dialog.MessageDialogFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class VoicePresenter {

    private FilterView view;

    private AlarmUseCase useCase;

    private AlarmDisplayMapper translator;

    public VoicePresenter(@NonNull FilterView v) {
        setView(v);
    }

    public void setView(@NonNull FilterView v) {
        view = v;
    }

    public void init() {
        // dispose, showTranslation, showTranslationSync and hasPermission all depend on these two
        // objects.
        useCase = new AlarmUseCase(view.getContext());
        translator = new AlarmDisplayMapper(view.getContext());
    }

    public final void dispose() {
        useCase.cancelJob();
        useCase.closeRepository();
    }

    public final boolean isGranted(@NonNull int[] grantResults) {
        return (grantResults.length != 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads the alarm and adds its display item to the view.
     */
    public final void showTranslation(int alarmId) {
        // Work is subscribed on the io scheduler, and the view is updated on the main thread
        // inside doOnNext.
        useCase.getAlarm(alarmId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<AlarmInfo>() {
                    @Override
                    public final void call(AlarmInfo it) {
                        final String date = useCase.formatDate(it.getRepeat());
                        final String text =
                                view.getContext().getString(R.string.alarm_default_title);
                        view.addItem(translator.createItem(it, date, text, useCase.is24HourFormat()));
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable t) {
                    }
                }).subscribe(Actions.empty(), Actions.empty());
    }

    /**
     * Loads the alarm synchronously and removes its display item from the view,
     * or clears the view when the alarm cannot be loaded.
     */
    public final void showTranslationSync(int alarmId) {
        AlarmInfo alarm = useCase
                .getAlarm(alarmId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, AlarmInfo>() {
                    @Override
                    public final AlarmInfo call(Throwable t) {
                        return null;
                    }
                })
                .toBlocking()
                .first();

        if (alarm != null) {
            final String date = useCase.formatDate(alarm.getRepeat());
            // The item here uses the alarm's own message as its text, while showTranslation uses
            // the default title.
            view.removeItem(new AlarmDisplayMapper(view.getContext())
                    .createItem(
                            alarm, date, alarm.getMessage(), useCase.is24HourFormat()));
        } else {
            view.clearAll();
        }
        // Runs whether the item was removed or the view was cleared.
        useCase.updateNextAlarmNotification();
    }

    /**
     * @return true if there is an alarm with id you specified, otherwise false.
     */
    public final boolean hasPermission(int alarmId) {
        // Despite its name, this only asks whether an alarm with this id exists.
        return useCase.isExistAlarm(alarmId);
    }

    public final boolean shouldShowRationale(@NonNull String[] permissions) {
        boolean hasPermission = permissions.length != 0;
        // An empty array gives false. Otherwise the result is true only when the view reports the
        // first permission as not valid.
        return hasPermission && !view.checkValid(permissions[0]);
    }

    public final void showDialog(
            @NonNull String title, @NonNull String message, @NonNull FragmentManager supportFragmentManager) {
        MessageDialogFragment dialog = new MessageDialogFragment(title, message);
        // The class name serves as the fragment tag, so every dialog shown here shares one tag.
        String tag = MessageDialogFragment.class.getName();
        dialog.show(supportFragmentManager, tag);
    }
}
