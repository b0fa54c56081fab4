/*
 * Settings screen for the user's profile rows: name, birthday, work address, home address and
 * emergency contact. onCreate binds the layout, looks up the five rows and builds a
 * UserInfoPresenter, which fills the rows through the NavigationView callbacks and asks for the
 * name dialog or date picker through onPrepare and onCancelled. Dialog results, the home-address
 * screen's result and lifecycle events (resume, destroy) all flow back into the same presenter, so
 * it must exist before any of them fire.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.SettingsItemsBaseBinding;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.login.LoginStatusChecker;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.presenter.UserInfoPresenter;
import jp.co.weltalin.android.vassist.presentation.view.NavigationView;
import jp.co.weltalin.android.vassist.dialog.CredentialDialogFragment;
import jp.co.weltalin.android.vassist.dialog.DatePickerDialogFragment;

public class SettingUserInfoActivity extends BaseActivity implements NavigationView {
    /**
     * The five row fields are assigned in onCreate before the presenter is made; each row is
     * expected to contain TextViews with the ids android.R.id.text1 and text2.
     */
    public LinearLayout userNameRow;

    public LinearLayout birthdayRow;

    public LinearLayout workAddressRow;

    public LinearLayout homeAddressRow;

    public LinearLayout emergencyContactRow;

    private UserInfoPresenter presenter;

    /**
     * Registered as a field initializer so it exists before the activity starts, as AndroidX
     * requires. Only a RESULT_OK result with data reaches the presenter; a missing GEO_NAME extra
     * is passed on as null.
     */
    ActivityResultLauncher<Intent> geoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                presenter.showName(data.getStringExtra("GEO_NAME"));
            }
        }
    });

    private void initPresenter() {
        presenter = new UserInfoPresenter();
        presenter.setView(this);
        presenter.loadUserInfo();
    }

    /**
     * Sets only the text1 label; whatever text2 holds is left untouched.
     */
    private void setRowTitle(ViewGroup group, String title) {
        ((TextView) group.findViewById(android.R.id.text1)).setText(title);
    }

    private void setRowTitleAndValue(ViewGroup group, String title, String value) {
        ((TextView) group.findViewById(android.R.id.text1)).setText(title);
        ((TextView) group.findViewById(android.R.id.text2)).setText(value);
    }

    @Override
    public void finish() {
        super.finish();
        overrideSlideIn(this);
    }

    @Override
    public void showDetail(String name) {
        setRowTitleAndValue(userNameRow, getString(R.string.user_name_setting_label_name), name);
    }

    @Override
    public void setSearchText(String title) {
        setRowTitleAndValue(workAddressRow, getString(R.string.user_name_setting_label_search_base_position), title);
    }

    /**
     * Home-address mode: the home row is shown and filled, and the emergency row gets the plain
     * contact label. showSearch is the opposite mode, hiding the home row and switching to the
     * contact-name label.
     */
    @Override
    public void showPrompt(String text) {
        homeAddressRow.setVisibility(View.VISIBLE);
        setRowTitleAndValue(homeAddressRow, getString(R.string.user_name_setting_label_home_address), text);
        setRowTitle(emergencyContactRow, getString(R.string.user_name_setting_label_emergency_contact));
    }

    @Override
    public void showSearch() {
        homeAddressRow.setVisibility(View.GONE);
        setRowTitle(emergencyContactRow, getString(R.string.user_name_setting_label_emergency_contact_name));
    }

    @Override
    public void setUrlPath(String date) {
        setRowTitleAndValue(birthdayRow, getString(R.string.user_name_setting_label_birthday), date);
    }

    /**
     * onPrepare and onCancelled are presenter requests that open the name dialog and the birthday
     * picker respectively.
     */
    @Override
    public void onPrepare() {
        showUserNameDialog();
    }

    @Override
    public void onCancelled() {
        showBirthdayPicker();
    }

    /**
     * isRegistered is true only when getAddressAes returns a non-empty string, since
     * TextUtils.isEmpty treats null as empty. Launching through geoLauncher routes the result to
     * its callback, which passes GEO_NAME to presenter.showName.
     */
    @Override
    public void openHomeAddressSetting() {
        Intent intent = new Intent(this, SettingHomeAddressActivity.class);
        intent.putExtra("isRegistered", !TextUtils.isEmpty(AppPreferences.getInstance().getAddressAes()));
        geoLauncher.launch(intent);
        overrideSlideOut(this);
    }

    @Override
    public void onAttach() {
        // Logged-in users get the logout dialog (startAccountLink); everyone else the login screen
        // (startLogout).
        if (LoginStatusChecker.isLoggedIn(this)) {
            presenter.startAccountLink(true);
        } else {
            presenter.startLogout();
        }
    }

    @Override
    public void onLoadComplete() {
        setSupportActionBar(findViewById(R.id.toolbar));
        setupActionBarWithIcon(R.string.user_name_setting_header);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Any result for request code 200 calls startLogin, whatever the result code or data, so a
     * cancelled result triggers it too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            presenter.startLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows must be found before initPresenter, because loadUserInfo and startVoiceLogin
        // may call the view methods that write into them.
        SettingsItemsBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.fragment_setting_user_info);
        userNameRow = findViewById(R.id.row_user_name_setting_name);
        birthdayRow = findViewById(R.id.row_user_name_setting_birthday);
        workAddressRow = findViewById(R.id.row_user_name_setting_work_address);
        homeAddressRow = findViewById(R.id.row_user_name_setting_home_address);
        emergencyContactRow = findViewById(R.id.row_user_name_setting_emergency);
        initPresenter();
        presenter.startVoiceLogin();
        // setViewModel runs last, once the presenter is created and has loaded.
        binding.setViewModel(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the home-address screen.
        presenter.openLoginSettings();
    }

    private void showBirthdayPicker() {
        // The tag check stops a second picker being added while one tagged set_birthday is already
        // present, for example on a repeated tap.
        if (!TalkUtils.isDialogShown(getSupportFragmentManager(), "set_birthday")) {
            DatePickerDialogFragment fragment = new DatePickerDialogFragment();
            fragment.setDatePickerListener(new DatePickerDialogFragment.DatePickerListener() {
                // A chosen date arrives as milliseconds and goes to showBirthday; clearing the
                // date calls resetUserInfo instead.
                @Override
                public void onDateSelected(long dateMilli) {
                    presenter.showBirthday(dateMilli);
                }

                @Override
                public void onDateCleared() {
                    presenter.resetUserInfo();
                }
            });
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(fragment, "set_birthday");
            fm.commit();
        }
    }

    private void showUserNameDialog() {
        // Same tag guard as the birthday picker, keyed on set_user_name.
        if (!TalkUtils.isDialogShown(getSupportFragmentManager(), "set_user_name")) {
            CredentialDialogFragment dialog = new CredentialDialogFragment();
            dialog.setListener(new CredentialDialogFragment.CredentialListener() {
                // Invalid input only shows a long toast through the application context and the
                // presenter is not told; a valid save passes both name parts and the kana flag on.
                @Override
                public void onInvalidInput() {
                    Toast.makeText(getApplicationContext(), R.string.user_name_setting_label_error_name, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSave(String familyName, String givenName, boolean isKana) {
                    presenter.showFullName(familyName, givenName, isKana);
                }
            });
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(dialog, "set_user_name");
            fm.commit();
        }
    }
}
