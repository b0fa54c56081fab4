/*
 * Runs the alarm creation screen. onCreate builds a dependency component that fills the public
 * factory and translator fields, creates the view model from that factory, binds the layout to the
 * view model and formatter, and subscribes to the view model's action LiveData. Each action then
 * becomes a dialog, a permission request or finishing with a result. Later lifecycle callbacks
 * reuse the same view model: onResume refreshes it, onStop stops playback, and a granted location
 * permission is written back into its event model.
 */
package jp.co.weltalin.android.vassist.alarm.view.generate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmDetailBaseBinding;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.ViewModelAction;
import jp.co.weltalin.android.vassist.alarm.di.AlarmModule;
import jp.co.weltalin.android.vassist.alarm.di.ActivityModule;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateComponentImpl;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmGenerateViewModel;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmDeleteDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGEModel;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGenerateDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmNameDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTimeDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.PermissionSettingsDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.RepeatDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.RingingTimeDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.SnoozeIntervalDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.SoundDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.SoundPickerFragment;

/**
 * アラーム作成画面
 *
 */
public final class AlarmGenerateActivity extends AppCompatActivity {
    /**
     * Public so AlarmGenerateInjector can assign it; onCreate reads it right after inject and
     * throws an exception naming the field if it is still null.
     */
    public ViewModelProvider.Factory factory;
    /**
     * Bound to the layout as its alarm variable; like factory, onCreate throws if it is still null
     * after injection.
     */
    public AlarmTextFormatter translator;
    /**
     * Created lazily by findCachedView; maps an Integer view id to the View found for it.
     */
    private HashMap viewCache;
    /**
     * Set once in onCreate; onResume, onStop, the action observer and the permission callback
     * throw an uninitialized-property exception if it is still null.
     */
    private AlarmGenerateViewModel viewModel;

    /**
     * アクティビティ生成時の処理
     *
     * @param savedInstanceState インスタンス情報
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to finish before factory and translator are read below; the component is
        // given this activity for both modules.
        AlarmGenerateComponentImpl.AlarmGenerateComponentBuilder builder = AlarmGenerateComponentImpl.builder();
        builder.setAlarmModule(new AlarmModule(this));
        builder.setContextModule(new ActivityModule(this));
        builder.build().inject(this);
        ViewModelProvider.Factory viewModelFactory = this.factory;
        if (viewModelFactory != null) {
            // ViewModelProviders scopes the instance to this activity, so a configuration change
            // gets back the same view model instead of a new one.
            ViewModel createdViewModel = ViewModelProviders.of(this, viewModelFactory).get(AlarmGenerateViewModel.class);
            Intrinsics.checkNotNullExpressionValue(createdViewModel, "ViewModelProviders.of(th…ateViewModel::class.java)");
            this.viewModel = (AlarmGenerateViewModel) createdViewModel;
            // Setting the lifecycle owner lets LiveData used in the layout's binding expressions
            // update the views while the activity is active.
            AlarmDetailBaseBinding binding = (AlarmDetailBaseBinding) DataBindingUtil.setContentView(this, R.layout.activity_alarm_generate);
            binding.setLifecycleOwner(this);
            AlarmGenerateViewModel alarmGenerateViewModel = this.viewModel;
            if (alarmGenerateViewModel != null) {
                binding.setPresenter(alarmGenerateViewModel);
                AlarmTextFormatter alarmTextFormatter = this.translator;
                if (alarmTextFormatter != null) {
                    binding.setAlarm(alarmTextFormatter);
                    // The toolbar becomes the action bar; enabling home-as-up shows the up arrow
                    // whose click onOptionsItemSelected handles.
                    setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    AlarmGenerateViewModel alarmGenerateViewModel2 = this.viewModel;
                    if (alarmGenerateViewModel2 != null) {
                        // Actions are delivered only while this activity is at least started. Each
                        // branch compares against a singleton action, except Sound, which carries
                        // a sound type; an action matching no branch is ignored.
                        alarmGenerateViewModel2.getState().observe(this, new Observer<ViewModelAction>() {
                            @Override
                            public final void onChanged(ViewModelAction state) {
                                if (Intrinsics.areEqual(state, ViewModelAction.ShowTimePicker.INSTANCE)) {
                                    // Each dialog is shown with its own class name as the fragment
                                    // tag.
                                    new AlarmTimeDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            AlarmTimeDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowDone.INSTANCE)) {
                                    DialogFragment dialogFragment = new AlarmGenerateDialogFragment();
                                    // Not cancelable, so neither back nor a tap outside the dialog
                                    // can dismiss it.
                                    dialogFragment.setCancelable(false);
                                    dialogFragment.show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            AlarmGenerateDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowGreetingPicker.INSTANCE)) {
                                    new AlarmNameDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            AlarmNameDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowNothing.INSTANCE)) {
                                    new RepeatDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            RepeatDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.FinishScreen.INSTANCE)) {
                                    Activity activity = AlarmGenerateActivity.this;
                                    // The launching intent goes back as the result data, with
                                    // RESULT_OK as the code, before the screen closes.
                                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                                    AlarmGenerateActivity.this.finish();
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowWeatherPicker.INSTANCE)) {
                                    new RingingTimeDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            RingingTimeDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowVolumePicker.INSTANCE)) {
                                    new SnoozeIntervalDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            SnoozeIntervalDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowRingtonePicker.INSTANCE)) {
                                    new AlarmDeleteDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            AlarmDeleteDialogFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowPermissionRationale.INSTANCE)) {
                                    // ShowPermissionRationale asks for fine location with request
                                    // code 100, which onRequestPermissionsResult handles;
                                    // ShowPermissionDenied asks for audio recording with code 101.
                                    AlarmGenerateActivity.this.requestLocationPermission();
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowPermissionDenied.INSTANCE)) {
                                    AlarmGenerateActivity.this.requestAudioPermission();
                                } else if (state instanceof ViewModelAction.Sound) {
                                    AlarmGenerateViewModel currentViewModel = AlarmGenerateActivity.this.viewModel;
                                    if (currentViewModel == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                        throw null;
                                    }
                                    // The map entry for the action's sound type is posted as the
                                    // selected ringtone before the picker opens. postValue hands
                                    // it to the main thread later, and a map without that key
                                    // posts null. If the map LiveData has no value yet, the
                                    // selection is left unchanged.
                                    Map map = (Map) currentViewModel.getRingtoneMapLiveData().getValue();
                                    if (map != null) {
                                        ((androidx.lifecycle.MutableLiveData) currentViewModel.getSelectedRingtoneLiveData())
                                                .postValue(map.get(((ViewModelAction.Sound) state).getAlarmSoundType()));
                                    }
                                    SoundPickerFragment soundDialogFragment = new SoundPickerFragment();
                                    Bundle bundle = new Bundle();
                                    // The picker receives the same sound type as a Serializable
                                    // argument under the key alarmSoundType.
                                    bundle.putSerializable("alarmSoundType",
                                            ((ViewModelAction.Sound) state).getAlarmSoundType());
                                    soundDialogFragment.setArguments(bundle);
                                    soundDialogFragment.show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            SoundPickerFragment.class.getName());
                                } else if (Intrinsics.areEqual(state, ViewModelAction.ShowFixedSound.INSTANCE)) {
                                    new SoundDialogFragment().show(AlarmGenerateActivity.this.getSupportFragmentManager(),
                                            SoundDialogFragment.class.getName());
                                }
                            }
                        });
                        AlarmGenerateViewModel alarmGenerateViewModel3 = this.viewModel;
                        if (alarmGenerateViewModel3 != null) {
                            // Runs once, after the observer is registered: if the event model
                            // already holds a value, its volume is pushed into the view model;
                            // with no value, nothing is set.
                            AlarmGEModel alarmGEModel = (AlarmGEModel) alarmGenerateViewModel3.getEventLiveData().getValue();
                            if (alarmGEModel != null) {
                                AlarmGenerateViewModel alarmGenerateViewModel4 = this.viewModel;
                                if (alarmGenerateViewModel4 != null) {
                                    alarmGenerateViewModel4.setVolume(alarmGEModel.getVolume());
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("translator");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("factory");
        throw null;
    }

    /**
     * ID ごとにキャッシュしたビューを返す
     */
    public View findCachedView(int id) {
        // Looks the id up in the map first and on a miss calls findViewById and stores the result.
        // For example, the first call for R.id.toolbar searches the view tree and later calls
        // return the stored toolbar. A null result is stored too, but a null get counts as a miss,
        // so that lookup is repeated next time.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the up arrow is handled here. It finishes without setResult, so the caller gets the
        // default RESULT_CANCELED, unlike the FinishScreen action, which returns RESULT_OK.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 位置情報の権限要求の結果
        if (requestCode == 100) {
            // An empty grantResults, as when the request is interrupted, counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AlarmGenerateViewModel alarmGenerateViewModel = this.viewModel;
                if (alarmGenerateViewModel != null) {
                    AlarmGEModel alarmGEModel = (AlarmGEModel) alarmGenerateViewModel.getEventLiveData().getValue();
                    if (alarmGEModel != null) {
                        AlarmGenerateViewModel alarmGenerateViewModel2 = this.viewModel;
                        if (alarmGenerateViewModel2 != null) {
                            // Passes the current event model and true as the sixth argument to
                            // AlarmGEModel.copy$default and stores the returned model with
                            // setValue, so observers of the event LiveData get it. If the LiveData
                            // has no value, nothing is written.
                            alarmGenerateViewModel2.getEventLiveData().setValue(AlarmGEModel.copy$default(alarmGEModel, 0, 0, null, 0, false, true, 0, null, 223, null));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
            } else if (permissions.length != 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                new PermissionSettingsDialogFragment().show(getSupportFragmentManager(), PermissionSettingsDialogFragment.class.getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // touchSpaceId runs before sync24HourFormat, in that order, on every resume.
        AlarmGenerateViewModel alarmGenerateViewModel = this.viewModel;
        if (alarmGenerateViewModel != null) {
            // Runs on each resume, including the first one right after onCreate.
            alarmGenerateViewModel.touchSpaceId();
            AlarmGenerateViewModel alarmGenerateViewModel2 = this.viewModel;
            if (alarmGenerateViewModel2 != null) {
                alarmGenerateViewModel2.sync24HourFormat();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * requestPermissions is the framework Activity method added in API level 23, and the
     * annotation marks this method for that level. The user's answer arrives in
     * onRequestPermissionsResult with request code 101.
     */
    @TargetApi(23)
    private final void requestAudioPermission() {
        requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);
    }

    /**
     * Uses request code 100, the only code onRequestPermissionsResult acts on; a grant there
     * updates the event model.
     */
    @TargetApi(23)
    private final void requestLocationPermission() {
        requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        AlarmGenerateViewModel alarmGenerateViewModel = this.viewModel;
        if (alarmGenerateViewModel != null) {
            // Called on every stop, so playback started from this screen does not go on while the
            // screen is no longer visible.
            alarmGenerateViewModel.stopPlayback();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }
}
