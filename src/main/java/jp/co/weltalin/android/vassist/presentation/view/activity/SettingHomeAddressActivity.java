/*
 * Lets the user register or remove a home address and returns the chosen name to the caller as the
 * GEO_NAME extra with RESULT_OK. An isRegistered extra picks between two layouts: the registered
 * address with change and delete actions, or a search box whose Enter key asks a
 * SuggestResultPresenter for suggestions. The presenter updates the screen through the SearchView
 * methods, which hop to the UI thread and update the list and its footer status line. Picking a
 * row, getting a location from LocationHelper and deleting all go through saveLocation, which sets
 * the result and hands the place to the presenter. Location access uses permission request code 0,
 * and a grant opens the location picker.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.common.StringUtils;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.ToolbarListBaseBinding;
import jp.co.weltalin.android.vassist.alarm2.LocationHelper;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.presenter.SuggestResultPresenter;
import jp.co.weltalin.android.vassist.presentation.view.SearchView;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.download.GeoItem;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ItemAdapter;

public class SettingHomeAddressActivity extends BaseActivity implements SearchView {

    private ToolbarListBaseBinding binding = null;
    public EditText addressInput;
    public ListView addressList;
    /**
     * footerView, progressView and emptyText come from the footer row inflated in onCreate; only
     * updateSearchState changes them.
     */
    private View footerView;
    /**
     * Null before setUpListAdapter and again after onDestroy; the UI-thread callbacks check for
     * null before using it.
     */
    ItemAdapter adapter = null;
    private TextView emptyText;
    private View progressView;
    /**
     * Created last in onCreate; the key listener that uses it can't fire before onCreate returns.
     */
    private SuggestResultPresenter addressPresenter;

    /**
     * Every row is inflated and measured with zero (unspecified) specs, but only the first five
     * add height, so a longer list scrolls inside a box five rows tall.
     */
    private void resizeListToContent(int size) {
        int totalHeight = 0;
        for (int i = 0; i < size; i++) {
            View listItem = adapter.getView(i, null, addressList);
            listItem.measure(0, 0);

            // 表示は最大5件までにする
            if (i < 5) {
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams listParams = addressList.getLayoutParams();
        // getCount includes the footer row, so count minus one equals places.size() divider gaps.
        // Example: three places with 40 px rows and a 2 px divider give count 4 and height 120 + 2
        // * 3 = 126. Eight places give 5 * 40 + 2 * 8 = 216.
        listParams.height = totalHeight + (addressList.getDividerHeight() * (addressList.getCount() - 1));
        addressList.setLayoutParams(listParams);
    }

    @Override
    public void showHistory(final List<Place> places) {
        // The work is posted with runOnUiThread, so the views are touched on the UI thread
        // whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 0 hides the progress view and the footer layout before the result is
                // shown.
                updateSearchState(0);
                if (adapter == null) {
                    // onDestroy clears the adapter, so a result that arrives late is dropped.
                    return;
                }
                // The adapter takes the places first, so the height is measured on their rows.
                adapter.updateItems((ArrayList) places);
                adapter.notifyDataSetChanged();
                if (places != null) {
                    resizeListToContent(places.size());
                    addressList.setVisibility(View.VISIBLE);
                    binding.titleView.setVisibility(View.GONE);
                } else {
                    addressList.setVisibility(View.GONE);
                    binding.titleView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showSettings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 2 shows the no-matching-area text, and the refresh redraws the list with
                // the adapter's current items.
                updateSearchState(2);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void hideSettings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 3 shows the retrieval-failure text and leaves the adapter as it is.
                updateSearchState(3);
            }
        });
    }

    /**
     * State 0 hides the progress view and the footer layout and keeps the text. State 1 shows
     * both, with the searching text in black. States 2 and 3 keep the progress view visible, hide
     * the footer layout and set the no-match or failure text. Any other value acts like 2 and 3
     * but leaves the text unchanged.
     */
    protected void updateSearchState(int state) {
        if (progressView != null) {
            if (state == 0) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }
        if (emptyText != null) {
            // The color is reset on every call so a later state doesn't keep the black text; state
            // 1 overrides it just below.
            emptyText.setTextColor(Color.parseColor("#FF2a1515"));
            if (state == 1) {
                emptyText.setText("検索中");
                emptyText.setTextColor(Color.BLACK);
            } else if (state == 2) {
                emptyText.setText("該当する地域は見つかりませんでした。");
            } else if (state == 3) {
                emptyText.setText("取得に失敗しました。");
            }
        }
        if (footerView != null) {
            if (state == 1) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }

        }
    }

    protected void setUpListAdapter() {
        adapter = new ItemAdapter(this);
        addressList.setAdapter(adapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Place> places = adapter.getItems();
                // Guards against a position past the current items, such as after clearItems; the
                // footer row was added as not selectable.
                if (places.size() <= position) {
                    return;
                }

                Place place = places.get(position);
                // The result is set before the dialog appears, so closing the screen without
                // pressing positive still returns RESULT_OK with this name.
                saveLocation(place.name, String.valueOf(place.latitude), String.valueOf(place.longitude));
                String message = getString(R.string.alert_voice_call_home_address_self, place.name);
                TalkUtils.showDialog(getSupportFragmentManager(),
                        getString(R.string.rename_caption), message,
                        0, "setting_homeaddress_tag",
                        false, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button closes the screen; any other choice
                                // leaves the user on the search list.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onUpdate() {
        setupToolbar(binding.toolbar);
        setupActionBarWithIcon(R.string.notify_detail_address_registration_title);
    }

    @Override
    public String getUrl() {
        // Returns the search box text as typed, not trimmed or encoded; the Enter handler trims
        // and encodes only for its empty check.
        String searchWord = addressInput.getText().toString();
        return searchWord;
    }

    @Override
    public final void finish() {
        super.finish();
        // Applied after super.finish, so every close path uses the slide transition.
        BaseActivity.overrideSlideIn(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 登録済み住所の削除ボタン押下時処理
     *
     * @param view ビュー
     */
    public void onClickDeleteRegisteredAddress(View view) {
        // On confirmation the shown address is cleared and saveLocation gets empty strings, so the
        // caller receives RESULT_OK with an empty GEO_NAME before the screen closes.
        String message = getString(R.string.delete_home_address_message);
        TalkUtils.showDialog(getSupportFragmentManager(),
                getString(R.string.delete_home_address_description), message,
                0, "setting_homeaddress_tag",
                true, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            binding.valueView.setText("");
                            saveLocation("", "", "");
                            finish();
                        }
                    }
                });
    }


    /**
     * 現在地から取得ボタン押下時処理
     *
     * @param view ボタン
     */
    public void onClickSetCurrentLocation(View view) {
        // Request code 0 matches the check in onRequestPermissionsResult, which opens the picker
        // on a grant; if access isn't denied, the picker opens at once.
        if (PermissionHelper.isLocationDenied(this)) {
            PermissionHelper.requestFineLocation(this, 0);
        } else {
            showLocationPicker();
        }
    }

    /**
     * 変更する 押下時処理
     *
     * @param view ボタン
     */
    public void onClickUpdateCurrentLocation(View view) {
        // Same permission path as onClickSetCurrentLocation, taken only after the positive button
        // of the change confirmation.
        String message = getString(R.string.change_home_address_message);
        TalkUtils.showDialog(getSupportFragmentManager(),
                getString(R.string.change_home_address_description), message,
                0, "setting_homeaddress_tag",
                true, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (PermissionHelper.isLocationDenied(SettingHomeAddressActivity.this)) {
                                PermissionHelper.requestFineLocation(SettingHomeAddressActivity.this, 0);
                            } else {
                                showLocationPicker();
                            }
                        }
                    }
                });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default result is cancelled; only saveLocation replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        binding = (ToolbarListBaseBinding) DataBindingUtil.setContentView(this, R.layout.toolbar_list_base);

        addressInput = binding.searchBox;
        addressList = binding.listView;

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as a non-selectable footer before setUpListAdapter
        // sets the adapter, the order older ListView versions require for footers.
        View footer = inflater.inflate(R.layout.search_list_footer, null);
        progressView = footer.findViewById(R.id.progress_view);
        emptyText = (TextView) footer.findViewById(R.id.empty_text);
        footerView = footer.findViewById(R.id.footer_layout);
        addressList.addFooterView(footer, null, false);

        // The caller's isRegistered extra, false when missing, picks the layout and whether the
        // stored address is shown.
        Boolean isRegistered = getIntent().getBooleanExtra("isRegistered", false);
        setRegisteredVisibility(isRegistered);
        showCurrentHomeAddress(isRegistered);

        setUpListAdapter();
        // The screen starts idle, then restores the last search text the presenter kept.
        updateSearchState(0);
        addressInput.setText(SuggestResultPresenter.getLastInput());
        addressInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one key press trigger one search instead of one
                // per down and up event.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        SpannableStringBuilder text = (SpannableStringBuilder) addressInput.getText();
                        try {
                            // URL-encoding a non-empty string never yields an empty one, so this
                            // tests the trimmed text for emptiness. Whitespace-only input hides
                            // the list and title and clears the box.
                            if (TextUtils.isEmpty(
                                    URLEncoder.encode(StringUtils.trimWhitespace(text.toString()), "utf-8"))) {
                                addressList.setVisibility(View.GONE);
                                binding.titleView.setVisibility(View.GONE);
                                addressInput.setText("");
                            } else {
                                // Old suggestions are cleared before the new request is made.
                                adapter.clearItems();
                                addressPresenter.requestSuggestions();
                                // Enter also hides the keyboard and consumes the event;
                                // DPAD_CENTER falls through to return false.
                                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    return true;
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }
                return false;
            }
        });
        // Shows the soft keyboard when the search box gains focus and hides it when focus leaves.
        addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    inputMethodManager.showSoftInput(v, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            0, new ResultReceiver(null) {
                            });
                }
            }
        });
        initPresenter();
    }

    /**
     * 登録済みの自宅住所表示
     *
     * @param isVisible 表示・非表示フラグ
     */
    private void setRegisteredVisibility(Boolean isVisible) {
        // Registered shows the stored address, description and list containers and hides the
        // search inputs; not registered does the reverse, so each view belongs to exactly one of
        // the two sets.
        final int visible = isVisible ? View.VISIBLE : View.GONE;
        final int unVisible = isVisible ? View.GONE : View.VISIBLE;
        binding.labelView.setVisibility(unVisible);
        binding.labelContainer.setVisibility(unVisible);
        binding.searchBox.setVisibility(unVisible);
        binding.bottomText.setVisibility(unVisible);
        binding.bottomContainer.setVisibility(unVisible);
        binding.descriptionView.setVisibility(visible);
        binding.descriptionContainer.setVisibility(visible);
        binding.valueContainer.setVisibility(visible);
        binding.headerContainer.setVisibility(visible);
        binding.valueView.setVisibility(visible);
        binding.listContainer.setVisibility(visible);
    }

    /**
     * 位置情報選択 表示
     */
    private void showLocationPicker() {
        // The positive button of LocationHelper's dialog closes the screen; a location result is
        // saved through saveLocation.
        LocationHelper locationHelper = new LocationHelper(this, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });
        locationHelper.setResultListener(new LocationHelper.LocationResultListener() {
            @Override
            public void onLocationResult(GeoItem item) {
                // The item's label becomes the GEO_NAME returned to the caller; value and type
                // fill the latitude and longitude arguments.
                saveLocation(item.label, item.value, item.type);
            }
        });
        locationHelper.requestLocation();
    }

    private void initPresenter() {
        addressPresenter = new SuggestResultPresenter();
        addressPresenter.setView(this);
        // loadHistory runs after setUpListAdapter, so a history result finds the adapter in place.
        addressPresenter.loadHistory();
    }

    private void showCurrentHomeAddress(Boolean isRegistered) {
        if (isRegistered) {
            AppPreferences pref = AppPreferences.getInstance();
            // The address stored in AppPreferences fills the value view only when the address is
            // registered.
            binding.valueView.setText(pref.getAddressAes());
        }
    }

    /**
     * Each call replaces the activity result, so the caller receives the last place saved; the
     * presenter stores the place on its own.
     */
    private void saveLocation(String address, String lat, String lon) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("GEO_NAME", address);
        setResult(RESULT_OK, returnIntent);
        addressPresenter.saveSuggestion(lat, lon, address);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 0 opens the picker; a denial leaves the screen unchanged.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showLocationPicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is locked on every resume, so any orientation change made elsewhere is undone
        // on return.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared so that UI callbacks run after destruction skip the list update.
        adapter = null;
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * messages run on the UI thread.
     */
    private final Handler handler = new Handler() {};

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The keyboard opens only when the search box holds focus as the window regains it.
            // Posting through the handler runs showSoftInput on a later turn of the message loop
            // rather than inside this callback.
            if(addressInput == getCurrentFocus()) {
                Message message = Message.obtain(handler, new Runnable() {
                    @Override
                    public void run() {
                        //キーボードを開く
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(addressInput, 0);
                    }
                });
                handler.sendMessage(message);
            }
        }
    }
}
