package jp.co.weltalin.android.vassist.alarm.view.edit;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmSettingBinding;
import jp.co.weltalin.android.vassist.alarm.di.ActivityModule;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditComponentImpl;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.ViewModelAction;
import jp.co.weltalin.android.vassist.alarm.di.AlarmIdHolder;
import jp.co.weltalin.android.vassist.alarm.di.AlarmModule;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmDeleteDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGenerateDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmNameDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTimeDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.RepeatDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.RingingTimeDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.SnoozeIntervalDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.SoundDialogFragment;
import jp.co.weltalin.android.vassist.alarm.e.ui.SoundPickerFragment;
import jp.co.weltalin.android.vassist.alarm.factory.AlarmEditViewModel;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

/**
 * Alarm edit screen: the rows of the create screen (alarm_menu) loaded from the stored alarm, with
 * cancel, save and delete at the bottom. It returns the edited id, or -1 once deleted, under
 * "result_key_alarm_id".
 */
public final class AlarmEditActivity extends AppCompatActivity {
    /** Set by AlarmEditComponentImpl through AlarmEditActivityInjector. */
    public ViewModelProvider.Factory factory;
    public AlarmTextFormatter translator;
    private AlarmEditViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int alarmId = getIntent().getIntExtra(AlarmListsActivity.EXTRA_ALARM_ID, -1);
        AlarmEditComponentImpl.builder().setAlarmModule(new AlarmModule(this)).setContextModule(new ActivityModule(this))
                .setAlarmIdHolder(new AlarmIdHolder(alarmId)).build().inject(this);
        viewModel = ViewModelProviders.of(this, factory).get(AlarmEditViewModel.class);
        AlarmSettingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_alarm_edit_layout);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        binding.setHandler(translator);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Integer volume = viewModel.getEventLiveData().getValue() != null ? viewModel.getEventLiveData().getValue().getVolume() : null;
        if (volume != null) {
            viewModel.setVolume(volume);
        }
        viewModel.getState().observe(this, this::onAction);
        viewModel.getEvents().observe(this, event -> {
            if (event == AlarmEditViewModel.ViewModelEvent.Saved.INSTANCE) {
                setResult(RESULT_OK, viewModel.createSavedOrDeletedIntent());
            }
            finish();
        });
    }

    /** Opens the dialog or permission request that the shared rows ask for. */
    private void onAction(ViewModelAction action) {
        if (action == ViewModelAction.ShowTimePicker.INSTANCE) {
            show(new AlarmTimeDialogFragment());
        } else if (action == ViewModelAction.ShowDone.INSTANCE) {
            DialogFragment greeting = new AlarmGenerateDialogFragment();
            greeting.setCancelable(false);
            show(greeting);
        } else if (action == ViewModelAction.ShowGreetingPicker.INSTANCE) {
            show(new AlarmNameDialogFragment());
        } else if (action == ViewModelAction.ShowNothing.INSTANCE) {
            // The delete dialog's confirm and the repeat row post the same action; the dialog
            // still being attached tells them apart.
            if (getSupportFragmentManager().findFragmentByTag(AlarmDeleteDialogFragment.class.getName()) != null) {
                viewModel.deleteStoredAlarm();
                setResult(RESULT_OK, viewModel.createSavedOrDeletedIntent());
                finish();
            } else {
                show(new RepeatDialogFragment());
            }
        } else if (action == ViewModelAction.FinishScreen.INSTANCE) {
            setResult(RESULT_OK, viewModel.createSavedOrDeletedIntent());
            finish();
        } else if (action == ViewModelAction.ShowWeatherPicker.INSTANCE) {
            show(new RingingTimeDialogFragment());
        } else if (action == ViewModelAction.ShowVolumePicker.INSTANCE) {
            show(new SnoozeIntervalDialogFragment());
        } else if (action == ViewModelAction.ShowRingtonePicker.INSTANCE) {
            show(new AlarmDeleteDialogFragment());
        } else if (action == ViewModelAction.ShowPermissionRationale.INSTANCE) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else if (action == ViewModelAction.ShowPermissionDenied.INSTANCE) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
        } else if (action instanceof ViewModelAction.Sound) {
            ViewModelAction.Sound sound = (ViewModelAction.Sound) action;
            if (viewModel.getRingtoneMapLiveData().getValue() != null) {
                viewModel.getSelectedRingtoneLiveData().setValue(viewModel.getRingtoneMapLiveData().getValue().get(sound.getAlarmSoundType()));
            }
            SoundPickerFragment picker = new SoundPickerFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("alarmSoundType", sound.getAlarmSoundType());
            picker.setArguments(arguments);
            show(picker);
        } else if (action == ViewModelAction.ShowFixedSound.INSTANCE) {
            show(new SoundDialogFragment());
        }
    }

    private void show(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.touchSpaceId();
        viewModel.sync24HourFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.stopPlayback();
    }
}
