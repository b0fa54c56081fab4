/*
 * Hosts the common alarm settings screen. onCreate builds AlarmSettingsComponent with an
 * AlarmModule for this activity and injects it. It then uses the injected factory to get
 * AlarmCommonSettingsViewModel, which it binds to the layout. The toolbar becomes the action bar,
 * and its up arrow finishes the activity. Whenever the view model's state equals Idle, the
 * activity shows AddShortcutDialogFragment, which looks up the same view model instance from this
 * activity.
 */
package jp.co.weltalin.android.vassist.alarm.view.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.Objects;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.BaseCommonSettingsBinding;
import jp.co.weltalin.android.vassist.alarm.injection.AlarmCommonSettingsViewModel;
import jp.co.weltalin.android.vassist.alarm.injection.AlarmModule;
import jp.co.weltalin.android.vassist.alarm.injection.AlarmSettingsComponent;

public final class AlarmCommonSettingsActivity extends AppCompatActivity {
    /**
     * Public so AlarmCommonSettingsInjector can assign it. It must be set by the inject call
     * before onCreate reads it, or the provider gets no factory.
     */
    public ViewModelProvider.Factory factory;
    private AlarmCommonSettingsViewModel viewModel;
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmSettingsComponent.Builder builder = AlarmSettingsComponent.builder();
        builder.alarmModule(new AlarmModule(this));
        builder.build().inject(this);
        ViewModelProvider.Factory factory = this.factory;
        ViewModel vmBase = ViewModelProviders.of(this, factory).get(AlarmCommonSettingsViewModel.class);
        this.viewModel = (AlarmCommonSettingsViewModel) vmBase;
        BaseCommonSettingsBinding baseCommonSettingsBinding = (BaseCommonSettingsBinding) DataBindingUtil.setContentView(this, R.layout.activity_alarm_common_settings);
        // With this activity as lifecycle owner, LiveData used by the layout's bindings updates
        // the views while the activity is active.
        baseCommonSettingsBinding.setLifecycleOwner(this);
        baseCommonSettingsBinding.setViewModel(this.viewModel);
        // The toolbar can only be found after setContentView above has inflated the layout; the
        // lookup goes through the view cache.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.viewModel.getState().observe(this, new Observer<AlarmCommonSettingsViewModel.ViewState>() {
            @Override
            public final void onChanged(AlarmCommonSettingsViewModel.ViewState state) {
                // LiveData delivers its latest value to a new observer, so a state already equal
                // to Idle shows the dialog as soon as this activity starts observing.
                if (Objects.equals(state, AlarmCommonSettingsViewModel.ViewState.Idle.INSTANCE)) {
                    new AddShortcutDialogFragment().show(AlarmCommonSettingsActivity.this.getSupportFragmentManager(), AddShortcutDialogFragment.class.getName());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this activity with finish instead of navigating to a declared
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The map is created lazily, and a view found once is returned from the map on later calls. A
     * null result is stored too, but a null hit counts as a miss, so an id with no view is
     * searched again on every call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
