package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.IntentMatcher;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.binding.HomeDrawerBinding;
import jp.co.weltalin.android.vassist.binding.ImageTextBinding;
import jp.co.weltalin.android.vassist.binding.MainBinding;
import jp.co.weltalin.android.vassist.binding.MenuBaseBinding;
import jp.co.weltalin.android.vassist.binding.SettingContainerBinding;
import jp.co.weltalin.android.vassist.extra.common.versioncheck.YVersionCheckIntentService;
import jp.co.weltalin.android.vassist.chat.adapter.ChatAdapter;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.data.repository.database.LaunchAppPreferences;
import jp.co.weltalin.android.vassist.dialog.AppPickerDialogFragment;
import jp.co.weltalin.android.vassist.dialog.FilterDialog;
import jp.co.weltalin.android.vassist.domain.model.ApiMethod;
import jp.co.weltalin.android.vassist.domain.model.ErrMsgParcel;
import jp.co.weltalin.android.vassist.domain.model.ItemList;
import jp.co.weltalin.android.vassist.domain.model.Selectable;
import jp.co.weltalin.android.vassist.domain.model.display.AlarmTemplateMessage;
import jp.co.weltalin.android.vassist.domain.model.display.GoodBadLayoutMessage;
import jp.co.weltalin.android.vassist.domain.model.display.LoadingMessage;
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail;
import jp.co.weltalin.android.vassist.domain.model.display.MessageUser;
import jp.co.weltalin.android.vassist.domain.model.display.MessageWebView;
import jp.co.weltalin.android.vassist.notification.data.SelectionTracker;
import jp.co.weltalin.android.vassist.presentation.view.EditView;
import jp.co.weltalin.android.vassist.presentation.view.LifecycleView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.CallView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;
import jp.co.weltalin.android.vassist.presenter.LinksPresenter;
import jp.co.weltalin.android.vassist.presenter.TalkController;

/**
 * The main talk (chat) screen. SplashActivity and TermImageActivity open it with SINGLE_TOP and
 * the launching intent under the extra calling_intent.
 */
public class MainTalkActivity extends BaseActivity implements EditView, LifecycleView {

    public static final String EXTRA_CALLING_INTENT = "calling_intent";

    /** A typed or tapped template text to send: "talk:&lt;text&gt;". */
    private static final String TALK_PREFIX = "talk:";
    /** A screen of the app to open: "screen:&lt;name&gt;". */
    private static final String SCREEN_PREFIX = "screen:";

    private HomeDrawerBinding binding;
    private TalkController presenter;
    private ChatAdapter chatAdapter;
    private RecyclerView answerList;
    private EditText talkInput;
    private ViewGroup suggestContainer;
    private DrawerLayout drawerLayout;
    private TextView updatedInformationBadge;
    private SettingContainerBinding linksBinding;
    private final LinksPresenter linksPresenter = new LinksPresenter();
    private final SelectionTracker selectionTracker = new SelectionTracker();

    private boolean busy;
    private boolean speaking;

    /**
     * The greeting of the hour: morning 4-10, day 10-17, evening 17-23, night otherwise. name is
     * put in as given ("" for none).
     */
    public static String createGreeting(Context context, long timeMillis, String name) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int resId;
        if (hour >= 4 && hour < 10) {
            resId = R.string.greeting_morning;
        } else if (hour >= 10 && hour < 17) {
            resId = R.string.greeting_day;
        } else if (hour >= 17 && hour < 23) {
            resId = R.string.greeting_evening;
        } else {
            resId = R.string.greeting_night;
        }
        return context.getString(resId, name == null ? "" : name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_talk);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        presenter = new TalkController();
        presenter.setView(this);
        presenter.initialize();

        answerList = findViewById(R.id.answer_list);
        answerList.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter(presenter, getSupportFragmentManager());
        answerList.setAdapter(chatAdapter);

        suggestContainer = findViewById(R.id.suggest_container);
        talkInput = findViewById(R.id.talk_input);
        findViewById(R.id.talk_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = talkInput.getText().toString().trim();
                talkInput.setText("");
                sendText(text);
            }
        });

        initDrawer();
        // the footer's mic: talk by voice
        new MainTalkVoiceView(this, (PushMicImageView) findViewById(R.id.scroll_view), this::sendText);
        handleCallingIntent(getIntent());
        // the update dialog, when the last update.xml announces one
        YVersionCheckIntentService.showDialog(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleCallingIntent(intent);
    }

    @Override
    protected void onStop() {
        TalkUtils.cancelSpeech();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.releaseServices();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200: the token refresh is done; the login promotion (203) follows if still needed.
        if (presenter.mapRequestCode(requestCode) == 200) {
            presenter.startVoiceSetup();
        }
    }

    /**
     * The drawer (view_home_drawer, the one child of the drawer frame) opens from the toolbar's
     * menu button. Its rows open their screens, the recommend items send their utterances and the
     * links below them open their pages.
     */
    private void initDrawer() {
        drawerLayout = binding.drawerLayout;
        findViewById(R.id.main_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        MainBinding drawer = DataBindingUtil.getBinding(binding.mContentFrame.getChildAt(0));
        updatedInformationBadge = findViewById(R.id.updated_information_badge);
        bindMenu(drawer.sectionItem, R.string.menu_updated_information, new Intent(this, UpdatedInformationActivity.class));
        // The row fields, top to bottom: darkThemeItem, thirdItem, firstItem, sixthItem, fourthItem,
        // seventhItem, secondItem, fifthItem (their names don't name rows). The code names no
        // screen for the last two.
        bindMenu(drawer.darkThemeItem, R.string.menu_history, new Intent(this, HistoryActivity.class));
        bindMenu(drawer.thirdItem, R.string.menu_settings, new Intent(this, SettingDetailActivity.class));
        bindMenu(drawer.firstItem, R.string.menu_user_info, new Intent(this, SettingUserInfoActivity.class));
        bindMenu(drawer.sixthItem, R.string.menu_reminders, ReminderListActivity.createSidebarIntent(this));
        bindMenu(drawer.fourthItem, R.string.menu_alarms, new Intent(this, AlarmListsActivity.class));
        bindMenu(drawer.seventhItem, R.string.menu_howto, new Intent(this, HowtoActivity.class));
        drawer.secondItem.getRoot().setVisibility(View.GONE);
        drawer.fifthItem.getRoot().setVisibility(View.GONE);
        ((TextView) drawer.switchItem.getRoot().findViewById(android.R.id.text1)).setText(R.string.sidebar_recommend_head);
        bindRecommendItems(drawer.sidebarHeader);

        SwitchCompat darkTheme = findViewById(R.id.dark_theme_switch);
        darkTheme.setChecked(repository.shouldUseDarkTheme());
        darkTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                repository.setDarkThemeState(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            }
        });

        linksBinding = new SettingContainerBinding(null, findViewById(R.id.sidebar_links));
        linksPresenter.setView(this);
        linksBinding.settingInfo.setSideMenuPresenter(linksPresenter);
        linksBinding.executePendingBindings();
        linksPresenter.resetState();
    }

    /**
     * The recommend items are the shortcut notification's keywords: each sends its utterance.
     * Items beyond the keywords stay hidden.
     */
    private void bindRecommendItems(MenuBaseBinding items) {
        LinearLayout[] rows = {items.menuOne, items.menuTwo, items.menuThree, items.menuFour, items.menuFive, items.menuSix};
        ImageTextBinding[] contents = {items.micFooterOne, items.micFooterTwo, items.micFooterThree,
                items.micFooterFour, items.micFooterFive, items.micFooterSix};
        String[] titles = getResources().getStringArray(R.array.shortcut_icon_title_list);
        String[] icons = getResources().getStringArray(R.array.shortcut_icon_list);
        String[] utterances = getResources().getStringArray(R.array.alert_name_list);
        for (int i = 0; i < rows.length; i++) {
            if (i >= titles.length) {
                rows[i].setVisibility(View.GONE);
                continue;
            }
            contents[i].textView.setText(titles[i]);
            contents[i].icon.setImageResource(getResources().getIdentifier(icons[i], "drawable", getPackageName()));
            final String utterance = utterances[i];
            rows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    sendText(utterance);
                }
            });
        }
    }

    private void bindMenu(ViewDataBinding row, int textId, final Intent intent) {
        ((TextView) row.getRoot().findViewById(android.R.id.text1)).setText(textId);
        row.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);
                IntentHelper.startActivitySafely(MainTalkActivity.this, intent);
            }
        });
    }

    /**
     * Reads the intent that launched the app (extra calling_intent): a reminder or battery
     * notification, an old reminder, a how-to text; otherwise the greeting and its menus.
     */
    private void handleCallingIntent(Intent intent) {
        Intent calling = intent != null ? (Intent) intent.getParcelableExtra(EXTRA_CALLING_INTENT) : null;
        if (calling != null) {
            String action = calling.getAction();
            if ("jp.co.weltalin.android.vassist.ACTION_REMINDER".equals(action)
                    && presenter.handleReminderIntent(this, calling)) {
                return;
            }
            if ("jp.co.weltalin.android.vassist.ACTION_DEFRAG".equals(action)) {
                presenter.showOptimizingMessage(this);
                return;
            }
            if (presenter.hasReminderExtras(calling)) {
                presenter.handleLegacyReminder(this, calling);
                return;
            }
            String howToText = calling.getStringExtra("how_intext");
            if (calling.getBooleanExtra("how_to", false) && !TextUtils.isEmpty(howToText)) {
                sendText(howToText);
                return;
            }
        }
        showGreeting();
    }

    private void showGreeting() {
        String greeting = createGreeting(this, System.currentTimeMillis(), TalkUtils.getUserName());
        presenter.showMessage(this, greeting, greeting, null, null);
        presenter.showEmptyMessage();
        presenter.showSettingsSuggest();
    }

    /**
     * Sends a typed text as the user's utterance; an empty text sends nothing.
     */
    public void sendText(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        TalkUtils.cancelSpeech();
        suggestContainer.removeAllViews();
        chatAdapter.addItem(new MessageUser(text, "", false, System.currentTimeMillis()));
        setBusy(true);
        presenter.sendTransitRequest(text, null);
    }

    /**
     * The assistant's own bubble, shown and (when talking is on) spoken.
     */
    private void showAssistantText(String text) {
        presenter.showMessage(this, text, text, null, null);
    }

    private void scrollToBottom() {
        if (chatAdapter.getItemCount() > 0) {
            answerList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    // ---- EditView ----

    @Override
    public void onSetup() {
        speaking = false;
    }

    @Override
    public void onReady() {
        startActivity(presenter.createHomeAddressIntent());
    }

    @Override
    public void onReloadData() {
        updatedInformationBadge.setVisibility(View.GONE);
    }

    @Override
    public void onNext() {
        speaking = true;
    }

    @Override
    public void clearData() {
        suggestContainer.removeAllViews();
        talkInput.setText("");
    }

    @Override
    public void onRestore() {
        if (speaking) {
            TalkUtils.cancelSpeech();
        }
    }

    @Override
    public void onAddComplete() {
        setBusy(false);
    }

    /**
     * A tapped menu entry: "talk:" sends its text, "screen:" opens that screen, anything else is
     * opened as a link.
     */
    @Override
    public void setAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (address.startsWith(TALK_PREFIX)) {
            sendText(address.substring(TALK_PREFIX.length()));
        } else if (address.startsWith(SCREEN_PREFIX)) {
            String screen = address.substring(SCREEN_PREFIX.length());
            if ("settings".equals(screen)) {
                startActivity(new Intent(this, SettingDetailActivity.class));
            } else if ("alarms".equals(screen)) {
                startActivity(new Intent(this, AlarmListsActivity.class));
            } else if ("reminders".equals(screen)) {
                startActivity(ReminderListActivity.createTalkResultIntent(this));
            } else if ("history".equals(screen)) {
                startActivity(new Intent(this, HistoryActivity.class));
            }
        } else {
            IntentHelper.openUrl(this, address);
        }
    }

    /**
     * Shows the number of unread "updated information" pages on its menu entry.
     */
    @Override
    public void setColor(int newPages) {
        updatedInformationBadge.setText(String.valueOf(newPages));
        updatedInformationBadge.setVisibility(View.VISIBLE);
    }

    @Override
    public void addAlarmMessage(AlarmInfoModel alarmInfoModel) {
        setRecord(new AlarmTemplateMessage(alarmInfoModel));
    }

    @Override
    public void updateAlarmMessage(AlarmInfoModel alarmInfoModel) {
        chatAdapter.updateAlarm(alarmInfoModel);
    }

    @Override
    public void openAlarmList(AlarmInfoModel alarmInfoModel) {
        startActivity(new Intent(this, AlarmListsActivity.class));
    }

    /**
     * While busy the request's loading row is shown and the send button is off.
     */
    @Override
    public void setBusy(boolean busy) {
        if (this.busy == busy) {
            return;
        }
        this.busy = busy;
        findViewById(R.id.talk_send).setEnabled(!busy);
        if (busy) {
            setRecord(new LoadingMessage());
        } else {
            chatAdapter.cancelLoading();
        }
    }

    /**
     * An app launch the server could not do: it is done here when the reply names an app intent
     * that this device can open.
     */
    @Override
    public boolean validate(ContentValues contentValues) {
        String option = contentValues.getAsString("client_option");
        if (TextUtils.isEmpty(option)) {
            return false;
        }
        Intent intent = IntentHelper.createSpecIntent(this, option);
        return intent != null && IntentHelper.startActivitySafely(this, intent);
    }

    /**
     * A device setting by talk: talk speed (SLOW/FAST) and volume (QUIET/LOUD) change here; the
     * reply's intent, if any, opens the setting it names.
     */
    @Override
    public void saveRecord(ApiMethod method, ContentValues contentValues) {
        IntentMatcher.dispatchCommand(method.getAction(), this, AppPreferences.getInstance());
        showReply(contentValues);
        launchOption(contentValues);
    }

    @Override
    public void saveToDatabase(Context context, ContentValues contentValues, boolean content) {
        showReply(contentValues);
        if (content) {
            launchOption(contentValues);
        }
    }

    @Override
    public void openReminderEdit(long id) {
        startActivity(ReminderEditActivity.createIntent(this, id));
    }

    /**
     * The list first lays out from the first row added since its last layout, then scrolls to the
     * end, so that rows added together bind (and play their entry) in their order.
     */
    @Override
    public void setRecord(Selectable record) {
        boolean first = !answerList.isLayoutRequested();
        chatAdapter.addItem(record);
        if (first) {
            scrollToBottom();
        }
        answerList.post(this::scrollToBottom);
    }

    /**
     * Adds the good/bad/share row of a stored reply.
     */
    @Override
    public void insertRecord(ContentValues contentValues) {
        setRecord(new GoodBadLayoutMessage(contentValues, selectionTracker));
    }

    @Override
    public void insertRow(ContentValues contentValues, String requestUri, String dbName, boolean content) {
        showReply(contentValues);
        Intent intent = new Intent(content ? android.provider.MediaStore.ACTION_VIDEO_CAPTURE
                : android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        IntentHelper.startActivitySafely(this, intent);
    }

    @Override
    public void updateRecord(Context context, long id, ContentValues contentValues) {
        // The reply is stored; its bubble follows at the end of the timeline.
        scrollToBottom();
    }

    /**
     * Writes the reply's row back once it has been spoken.
     */
    @Override
    public void updateTable(ContentValues contentValues) {
        Long id = contentValues.getAsLong("_id");
        if (id != null) {
            HistoryDatabase.getInstance().updateById(contentValues, id);
        }
    }

    @Override
    public void insertItem(ContentValues contentValues) {
        showReply(contentValues);
        finish();
    }

    /**
     * A call to a contact: the call card counts down and dials the reply's contact_tel.
     */
    @Override
    public void writeValues(ContentValues contentValues) {
        showReply(contentValues);
        final CallView call = new CallView(this);
        List<String> numbers = new QueryParams(contentValues.getAsString("client_option")).getValues("contact_tel");
        call.setNumber(numbers != null && !numbers.isEmpty() ? numbers.get(0) : null);
        call.setCallingListener(new CallView.CallListener() {
            @Override
            public void onAlreadyCalling() {
                call.cancelCall();
            }

            @Override
            public void onCallFinished() {
                call.setCalling(false);
            }

            @Override
            public void onPermissionRequired() {
                call.stopCalling();
            }
        });
        animateView(call, presenter.loadFadeAnimation(this));
        call.startCalling();
    }

    /**
     * A birthday reply: the user info screen, where the birthday is set.
     */
    @Override
    public void insertValues(ContentValues contentValues) {
        showReply(contentValues);
        startActivity(new Intent(this, SettingUserInfoActivity.class));
    }

    @Override
    public void updateValues(ContentValues contentValues) {
        showReply(contentValues);
        startActivity(new Intent(this, SettingDetailActivity.class));
    }

    /**
     * True while the user has typed text that is not sent yet (replies are then not spoken).
     */
    @Override
    public boolean isDirty() {
        return talkInput.getText().length() > 0;
    }

    @Override
    public void updateById(ContentValues contentValues, int id) {
        showReply(contentValues);
        presenter.showReminderCard(id);
    }

    /**
     * An app launch (dbName names the app) or a mail reply: the app the user bound to that name,
     * else the reply's intent; when neither opens, the app picker binds an app to the name.
     */
    @Override
    public void updateWhere(ContentValues contentValues, String dbName, String where) {
        showReply(contentValues);
        String bound = LaunchAppPreferences.getInstance().getCustomLaunchApp(dbName);
        if (!TextUtils.isEmpty(bound) && IntentHelper.launchPackage(this, bound)) {
            return;
        }
        if (!launchOption(contentValues)) {
            AppPickerDialogFragment picker = AppPickerDialogFragment.newInstance(dbName);
            picker.setListener(new AppPickerDialogFragment.AppPickerListener() {
                @Override
                public void onAppChosen(String appName, String packageName, String actionName) {
                    LaunchAppPreferences.getInstance().setCustomLaunchApp(actionName, packageName);
                    IntentHelper.launchPackage(MainTalkActivity.this, packageName);
                }

                @Override
                public void onAppDiscarded(String actionName) {
                    LaunchAppPreferences.getInstance().removeCustomLaunchApp(actionName);
                }
            });
            picker.show(getSupportFragmentManager(), "app_picker");
        }
    }

    /**
     * The result of a talk request: a reply row ("onResponsedYTalk") or an ErrMsgParcel
     * ("onErrorYTalk").
     */
    @Override
    public void putParcel(String key, Parcelable value) {
        if ("onResponsedYTalk".equals(key)) {
            ContentValues values = (ContentValues) value;
            chatAdapter.cancelLoading();
            presenter.dispatchResponse(this, new ApiMethod(values), values, getSupportFragmentManager());
        } else if ("onErrorYTalk".equals(key)) {
            ErrMsgParcel error = (ErrMsgParcel) value;
            setBusy(false);
            if (error.errorCode == 0 && error.errorSubCode != 0) {
                showAssistantText(getString(R.string.talk_error_server, error.errorSubCode));
            } else {
                showAssistantText(getString(R.string.talk_error_network));
            }
        }
    }

    @Override
    public void setPosition(int value) {
        showAssistantText(getString(value));
    }

    @Override
    public void showItem(ItemList item) {
        if (item.items != null && !item.items.isEmpty()) {
            FilterDialog dialog = FilterDialog.newInstance(item);
            dialog.setItemClickListener((list, row, position, id) -> {
                dialog.dismiss();
                sendText(item.items.get(position).url);
            });
            dialog.show(getSupportFragmentManager(), "filter");
        } else {
            sendText(item.title);
        }
    }

    /**
     * Past exchanges go ahead of the timeline, hidden until the user pulls down.
     */
    @Override
    public void showRows(List<Selectable> rows) {
        chatAdapter.setItems(rows);
    }

    /**
     * The reply's page, when it has one, under its bubble.
     */
    @Override
    public void loadItem(Context context, MessageDetail detail) {
        if (!TextUtils.isEmpty(detail.mail)) {
            setRecord(new MessageWebView(detail.mail, detail.zip, detail.description));
        }
    }

    /**
     * Shares the reference of a reply (feedback row's share button).
     */
    @Override
    public void saveKeyValue(String key, String value) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "reply_id=" + key + "&uttid=" + value);
        IntentHelper.startActivitySafely(this, Intent.createChooser(intent, getString(R.string.history_share_title)));
    }

    @Override
    public void setLabel(String label) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(label);
        }
    }

    @Override
    public void showNotice(String position) {
        Toast.makeText(this, position, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a suggestion view (template menu, chips) under the timeline.
     */
    @Override
    public void animateView(View view, Animation animation) {
        suggestContainer.removeAllViews();
        suggestContainer.addView(view);
        view.startAnimation(animation);
    }

    /**
     * A name reply: the user info screen, where the name and its reading are set.
     */
    @Override
    public void saveSettings(ContentValues contentValues) {
        showReply(contentValues);
        startActivity(new Intent(this, SettingUserInfoActivity.class));
    }

    // ---- LifecycleView (sidebar links) ----

    @Override
    public void reset() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onLinkOpened() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void showTitle(String title) {
        ((TextView) findViewById(R.id.sidebar_title)).setText(title);
    }

    /**
     * The stored reply's answer as the assistant's bubble.
     */
    private void showReply(ContentValues values) {
        String answer = values.getAsString("answer_text");
        if (!TextUtils.isEmpty(answer)) {
            String kana = values.getAsString("kana");
            presenter.showMessage(this, answer, TextUtils.isEmpty(kana) ? answer : kana, null, null);
        }
    }

    /**
     * Opens the intent that the reply's client_option describes, if this device can; false when
     * nothing was opened.
     */
    private boolean launchOption(ContentValues values) {
        String option = values.getAsString("client_option");
        if (TextUtils.isEmpty(option)) {
            return false;
        }
        Intent intent = IntentHelper.createSpecIntent(this, option);
        if (intent != null) {
            return IntentHelper.startActivitySafely(this, intent);
        } else if (option.startsWith("http")) {
            IntentHelper.openUrl(this, option);
            return true;
        }
        return false;
    }
}
