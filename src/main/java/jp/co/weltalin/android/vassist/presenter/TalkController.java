/*
 * Coordinates the talk screen. It turns chat responses, reminder intents and user actions into
 * message models, suggestion cards and chip menus, and hands them to the EditView set through
 * setView. Talk requests are built by ReplyRecordBuilder and sent through requestYTalk, and their
 * results return to the view as parcels. Responses passed to dispatchResponse are routed to show
 * methods, which attach speech listeners and an animation-end step that adds cards or inserts the
 * record. setView must come before initialize, which creates the alarm store, display mapper, auth
 * session, update scheduler and history list source that later methods use. requestYTalk,
 * updateCredentials and notifyTalkSuggest share one CompositeSubscription and clear it before
 * adding, so starting one cancels any pending work of the others.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.eventlog.model.NotificationEvent;
import jp.co.weltalin.android.vassist.usecase.AlarmUseCase;
import jp.co.weltalin.android.vassist.usecase.ApiRequester;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.android.vassist.usecase.DateFormatter;
import jp.co.weltalin.android.vassist.usecase.HistoryRecorder;
import jp.co.weltalin.android.vassist.usecase.ListProvider;
import jp.co.weltalin.android.vassist.usecase.ListUseCase;
import jp.co.weltalin.android.vassist.usecase.ModelFactory;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.android.vassist.usecase.ResultUseCase;
import jp.co.weltalin.android.vassist.usecase.UpdatedInformationUseCase;
import jp.co.weltalin.android.vassist.data.repository.DebugConfig;
import jp.co.weltalin.android.vassist.data.repository.DebugHttpRepository;
import jp.co.weltalin.android.vassist.data.repository.HistoryRepository;
import jp.co.weltalin.android.vassist.data.repository.IntextSuggestRepository;
import jp.co.weltalin.android.vassist.data.repository.TalkRepository;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.ApiMethod;
import jp.co.weltalin.android.vassist.domain.model.ErrMsgParcel;
import jp.co.weltalin.android.vassist.domain.model.Item;
import jp.co.weltalin.android.vassist.domain.model.ItemList;
import jp.co.weltalin.android.vassist.domain.model.LaunchTarget;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.domain.model.display.BlankMessage;
import jp.co.weltalin.android.vassist.domain.model.display.HomeAddressAndSuggestFilterViewMessage;
import jp.co.weltalin.android.vassist.domain.model.display.LocationAndSuggestFilterViewMessage;
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail;
import jp.co.weltalin.android.vassist.domain.model.display.PlaceholderMessage;
import jp.co.weltalin.android.vassist.domain.model.display.ReminderTemplateMessage;
import jp.co.weltalin.android.vassist.domain.model.r.ChatRequest;
import jp.co.weltalin.android.vassist.domain.model.r.ResultStatus;
import jp.co.weltalin.android.vassist.presentation.view.activity.SettingHomeAddressActivity;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ChipListView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.TwoColumnListView;
import jp.co.weltalin.android.vassist.alarmformat.AlarmDisplayMapper;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;
import jp.co.weltalin.android.vassist.alarm2.AppDialogUtils;
import jp.co.weltalin.android.vassist.ui.util.LooperProvider;
import jp.co.weltalin.android.vassist.notification.data.ItemParser;
import jp.co.weltalin.android.vassist.notification.data.ReplyRecordBuilder;
import jp.co.weltalin.android.vassist.notification.data.SuggestParser;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.callback.SsoLoginCallbackAdapter;
import jp.co.weltalin.android.vassist.alarmcheck.IntentMatcher;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.EditView;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements PresenterView through onInit, onStep and getDefaultSnoozeInterval, which create and
 * use the alarm store.
 */
public class TalkController implements PresenterView {
    /**
     * Runnables posted here run on the looper from LooperProvider, so postRefresh and
     * startIntentForResult do their work later rather than inside the caller's stack.
     */
    private final Handler handler = new Handler(LooperProvider.getLooper());
    /**
     * Created in initialize. Login callbacks, token refresh, voice setup and releaseServices all
     * use it, so none of them may run before initialize.
     */
    private AuthUseCase talkSession;


    /**
     * Set by setView. Nearly every method reads it, initialize included, so setView has to be
     * called first.
     */
    private EditView view;
    /**
     * Alarm store created in onInit and closed in releaseServices.
     */
    private AlarmUseCase store;
    private ListUseCase suggestSource;
    /**
     * Mapper created in onInit; showReminderCard uses it to build alarm list items.
     */
    private AlarmDisplayMapper notifier;
    private UpdatedInformationUseCase scheduler;
    /**
     * Holds at most the latest subscription from requestYTalk, updateCredentials or
     * notifyTalkSuggest, since each clears it first. releaseServices unsubscribes it, after which
     * RxJava unsubscribes anything added to it at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Set by showOptimizingMessage and never cleared in this class, so after the first optimizing
     * message every showBatteryNotification call records a tracking event.
     */
    private boolean batteryAlertPending;

    /**
     * Receives true after updateCredentials enables the setting and saves history, or false after
     * the setting is disabled.
     */
    public interface BooleanCallback {

        void onResult(Boolean result);
    }

    /**
     * Login success or failure for the three listed login types, and every retry or start, leads
     * to postRefresh; other login types are ignored.
     */
    public SsoLoginCallbackAdapter ssoListener = new SsoLoginCallbackAdapter() {
        @Override
        public void onLoginSuccess(SSOLoginTypeDetail type) {
            if (type == SSOLoginTypeDetail.ZERO_TAP_LOGIN ||
                    type == SSOLoginTypeDetail.REQUEST_LOGIN ||
                    type == SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT) {
                postRefresh();
            }
        }

        @Override
        public void onLoginFailure(SSOLoginTypeDetail type) {
            if (type == SSOLoginTypeDetail.ZERO_TAP_LOGIN ||
                    type == SSOLoginTypeDetail.REQUEST_LOGIN ||
                    type == SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT) {
                postRefresh();
            }
        }

        @Override
        public boolean onCheckResult(String s, boolean isRemember) {
            return false;
        }

        @Override
        public void onLoginRetry() {
            postRefresh();
        }

        @Override
        public void onLoginStarted() {
            postRefresh();
        }

    };

    /**
     * Speech is enabled for the model only when view.isDirty() is false and talk is on in
     * preferences; createMessageById applies the same rule.
     */
    private MessageDetail createMessage(String avatar, String content) {
        final boolean ttsEnabled = !view.isDirty() && AppPreferences.getInstance().isTalkEnabled();

        return new ModelFactory()
                .createModel(avatar, content, ttsEnabled);
    }

    private MessageDetail createMessageById(long rowId) {
        final boolean ttsEnabled = !view.isDirty() && AppPreferences.getInstance().isTalkEnabled();

        return new ModelFactory()
                .createModelById(rowId, ttsEnabled);
    }

    /**
     * Returns null for an empty list. Otherwise the first card is filled from item 0 and the
     * second from item 1. With a single item, the second card is hidden with INVISIBLE so it keeps
     * its space. Items past the second are ignored.
     */
    private View buildCardPair(List<ItemList> recommendList) {
        if (recommendList.size() == 0) {
            return null;
        }

        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.cardlist, null, false);

        View card = layout.findViewById(R.id.layout_card1);
        bindCard(card, recommendList.get(0));

        card = layout.findViewById(R.id.layout_card2);

        if (recommendList.size() > 1) {
            bindCard(card, recommendList.get(1));
        } else {
            card.setVisibility(View.INVISIBLE);
        }

        return layout;
    }

    /**
     * Returns null for a null or empty menu. A click on an entry sends that entry's url to the
     * view and records a template-suggest action.
     */
    private TwoColumnListView buildTemplateMenu(final Context context, List<Item> menu) {
        if (menu != null && menu.size() >= 1) {
            TwoColumnListView cellView = new TwoColumnListView(context);
            cellView.initialize(menu, new TwoColumnListView.ItemClickListener() {
                @Override
                public void onItemClicked(Item item) {
                    view.setAddress(item.url);
                    TrackingHelper.trackActionType(context, ScreenId.TEMPLATE_SUGGEST);
                }
            });

            return cellView;
        } else {
            return null;
        }
    }

    /**
     * Same null and empty rule and click handling as buildTemplateMenu, but the entries are laid
     * out as chips.
     */
    private ChipListView buildSuggestMenu(final Context context, List<Item> menu) {
        if (menu == null || menu.size() < 1) {
            return null;
        }

        ChipListView cellView = new ChipListView(context);
        cellView.initialize(menu, new TwoColumnListView.ItemClickListener() {
            @Override
            public void onItemClicked(Item item) {
                view.setAddress(item.url);
                TrackingHelper.trackActionType(context, ScreenId.TEMPLATE_SUGGEST);
            }
        });

        return cellView;
    }

    /**
     * Shared speech listener: it calls the view's onNext on start, and onSetup on both error and
     * stop.
     */
    private final TtsManager.TtsListener viewListener = new TtsManager.TtsListener() {
        @Override
        public void onStart() {
            view.onNext();

        }

        @Override
        public void onError(String errorCode) {
            view.onSetup();
        }

        @Override
        public void onStop() {
            view.onSetup();
        }
    };

    /**
     * Clearing the stored user info is posted to handler instead of running inside the login callback.
     * talkSession must already exist, which initialize ensures by creating it before registering
     * this listener.
     */
    private void postRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                talkSession.clearCookies();
            }
        });
    }

    /**
     * Copies the raw list into a new ArrayList before handing it to showRows.
     */
    private void handleSuggestList(List items) {
        ArrayList list = new ArrayList(items);
        this.view.showRows(list);
    }

    /**
     * Stamps the request with the current time before sending. On success with a timestamp other
     * than -1, the reply record for that timestamp is tracked, written to the view and posted as
     * onResponsedYTalk. A -1 timestamp is posted as onErrorYTalk with error code 1. A failed call
     * is posted as onErrorYTalk with code 0 and the status code as its sub code.
     */
    private void requestYTalk(ChatRequest request) {
        request.setTimestamp(System.currentTimeMillis());

        ApiRequester requester = new ApiRequester(new TalkRepository(view.getContext(), new DebugHttpRepository(DebugConfig.debug)));

        // clear unsubscribes every earlier subscription, including those from updateCredentials
        // and notifyTalkSuggest, so their callbacks no longer arrive.
        subscriptions.clear();
        subscriptions.add(requester.request(request, new ApiRequester.Callback() {
            @Override
            public void onSuccess(ResultStatus status) {
                long timestamp = status.timestamp;

                if (timestamp != -1) {
                    ContentValues value = TalkUtils.getReplyRecord(timestamp);

                    TrackingHelper.trackAction(view.getContext(), status.message);
                    view.updateRecord(view.getContext(), status.timestamp, value);
                    view.putParcel("onResponsedYTalk", value);
                } else {
                    ErrMsgParcel parcel = new ErrMsgParcel();
                    parcel.errorCode = 1;
                    view.putParcel("onErrorYTalk", parcel);
                }
            }

            @Override
            public void onError(ResultStatus errorStatus) {
                ErrMsgParcel parcel = new ErrMsgParcel();
                parcel.errorCode = 0;
                parcel.errorSubCode = errorStatus.code;

                view.putParcel("onErrorYTalk", parcel);
            }
        }));
    }

    /**
     * The message is built from the stored row id, and when speech stops the row values go to
     * updateTable. After the entry animation the item is loaded and suggestion cards or chips are
     * tried. The record is inserted only if neither could be shown.
     */
    private void showUnsupportedMessage(final Context context, final ContentValues values) {
        MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = new TtsManager.TtsListener() {
            @Override
            public void onStart() {
                view.onNext();
            }

            @Override
            public void onError(String errorCode) {
                view.onSetup();
            }

            @Override
            public void onStop() {
                view.updateTable(values);
                view.onSetup();
            }
        };

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.loadItem(context, model);

                if (!tryShowSuggestList(context, model.displayName)) {
                    view.insertRecord(values);
                }
            }
        };

        sendDialog(context, model);
    }

    /**
     * Uses the shared viewListener. After the animation, a placeholder row is added when the empty
     * card inflates, and the record is always inserted.
     */
    private void showReminderMessage(final Context context, final ContentValues values) {
        MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = viewListener;

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                View card = inflateEmptyCard(context);

                if (card != null) {
                    PlaceholderMessage ph = new PlaceholderMessage();
                    view.setRecord(ph);
                }

                view.insertRecord(values);
            }
        };

        sendDialog(context, model);
    }

    /**
     * Speaks this message at a random speed and restores the saved speed when speech ends or
     * fails.
     */
    private void showRandomMessage(final Context context, final ContentValues values) {
        final AppPreferences prefs = AppPreferences.getInstance();
        final int talkSpeed = prefs.getTalkSpeed();
        final Random rand = new Random();
        double v;

        // Rejection sampling keeps only half-normal values up to 1, so v lies in [0, 1] and small
        // values are the most likely.
        do {
            v = Math.abs(rand.nextGaussian());
        } while (v > 1);

        // Maps v to a speed from 0 to 9. For example, v = 0.05 gives 9 - 0 = 9 and v = 0.5 gives 9
        // - 4 = 5; only v exactly 1 gives 0. Because small v dominates, fast speeds are the most
        // common.
        prefs.setTalkSpeed(9 - (int) (v * 9));

        MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = new TtsManager.TtsListener() {
            @Override
            public void onStart() {
                view.onNext();
            }

            @Override
            public void onError(String errorCode) {
                prefs.setTalkSpeed(talkSpeed);
                view.onSetup();
            }

            // Both this callback and onError restore the saved speed.
            @Override
            public void onStop() {
                prefs.setTalkSpeed(talkSpeed);
                view.onSetup();
            }
        };

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.loadItem(context, model);
                view.insertRecord(values);
            }
        };

        sendDialog(context, model);
    }

    /**
     * Both speech end paths reset the view and then signal onAddComplete. The record is inserted
     * as soon as the animation ends.
     */
    private void showDismissMessage(final Context context, final ContentValues values) {
        MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = new TtsManager.TtsListener() {
            @Override
            public void onStart() {
                view.onNext();
            }

            @Override
            public void onError(String errorCode) {
                view.onSetup();
                view.onAddComplete();
            }

            @Override
            public void onStop() {
                view.onSetup();
                view.onAddComplete();
            }
        };

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.insertRecord(values);
            }
        };

        sendDialog(context, model);
    }

    /**
     * Shown for reminder-add responses. After the animation, it decides whether a reminder can be
     * created from the spoken text.
     */
    private void showConfirmDialog(final Context context, final ApiMethod apiMethod, final ContentValues values, final FragmentManager manager) {
        final MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = new TtsManager.TtsListener() {
            @Override
            public void onStart() {
                view.onNext();
            }

            @Override
            public void onError(String errorCode) {
                view.onSetup();
            }

            @Override
            public void onStop() {
                view.updateTable(values);
                view.onSetup();
            }
        };

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Time reminders go straight to parsing. Place reminders stop early, inserting
                // only the record, when background location is denied or GPS is off; the GPS case
                // also shows the GPS alert.
                if (!IntentMatcher.isReminderAddPlace(apiMethod)) {
                    // UC: 作業メモ、時間指定あり
                } else if (PermissionHelper.isBackgroundLocationDenied(context)) {
                    // UC: 作業メモ、場所指定あり、（位置情報スコープなし）
                    view.insertRecord(values);

                    return;
                } else if (!AppDialogUtils.isGpsEnabled(context)) {
                    // UC: 作業メモ、場所指定あり、GPSオフ
                    AppDialogUtils.showGpsAlert(manager);
                    view.insertRecord(values);

                    return;
                }

                // The message text is parsed into a reminder and stored. A -1 from addReminder
                // means it was not stored, so no template card is added, but the record is
                // inserted in every case.
                Reminder reminder = new ItemParser().parseItem(model.displayName);
                long reminderId = new ReminderManager().addReminder(reminder);

                if (reminderId != -1) {
                    reminder.id = (int) reminderId;
                    view.setRecord(new ReminderTemplateMessage(reminder, true));
                }

                view.insertRecord(values);
            }
        };

        sendDialog(context, model);
    }

    /**
     * This method and showActionMessage both parse the message into item lists and wrap them in a
     * filter-view message. This one uses the home-address variant; the other also carries the
     * method name.
     */
    private void showNearbyDialog(Context context, String message) {
        List<ItemList> items = new SuggestParser().parseDialogs(context, message);
        HomeAddressAndSuggestFilterViewMessage model = new HomeAddressAndSuggestFilterViewMessage(items);

        view.setRecord(model);
    }

    private void showActionMessage(Context context, String method, String message) {
        List<ItemList> items = new SuggestParser().parseDialogs(context, message);
        LocationAndSuggestFilterViewMessage model = new LocationAndSuggestFilterViewMessage(items, method);

        this.view.setRecord(model);
    }

    /**
     * The context argument is unused; every show method ends here by passing its model to
     * setRecord.
     */
    private void sendDialog(Context context, MessageDetail model) {
        this.view.setRecord(model);
    }

    /**
     * Cards take precedence: if the message yields card lists they fade in, and chips are not
     * tried. Otherwise chips built from parsed suggestions fade in. Returns false when neither can
     * be built.
     */
    private boolean tryShowSuggestList(Context context, String message) {
        View card = buildCardPair(new SuggestParser().parseDialogs(context, message));

        if (card != null) {
            view.animateView(card, loadFadeAnimation(view.getContext()));
            return true;
        }

        List<Item> items = new SuggestParser().parseSuggestions(view.getContext(), message);
        ChipListView chipView = buildSuggestMenu(view.getContext(), items);

        if (chipView == null) {
            return false;
        }

        view.animateView(chipView, loadFadeAnimation(view.getContext()));

        return true;
    }

    /**
     * Sets the image only for a non-empty description, resolving it to a drawable id through
     * TalkUtils, and the text only for a non-empty title, so empty fields keep the layout's
     * defaults. Clicking the card shows the item.
     */
    private void bindCard(View card, final ItemList item) {
        if (!TextUtils.isEmpty(item.description)) {
            int resId = TalkUtils.getDrawableId(view.getContext(), item.description);
            ((ImageView) card.findViewById(R.id.img_card)).setImageResource(resId);
        }

        if (!TextUtils.isEmpty(item.title)) {
            ((TextView) card.findViewById(R.id.txt_card)).setText(item.title);
        }

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                view.showItem(item);
            }
        });

        card.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the empty-card layout without a parent; callers only test the result for null
     * before adding a placeholder row.
     */
    private View inflateEmptyCard(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.cardempty, null, false);

        return layout;
    }

    public void sendVoiceText(String value) {
        view.showNotice(value);
    }

    public void sendUrlWithTitle(String url, String method) {
        view.saveKeyValue(url, method);
    }

    public Animation loadFadeAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.eventcard_fade_in);
    }

    /**
     * Delegates to the store, so initialize must have run.
     */
    public boolean alarmExists(int alarmId) {
        return store.isExistAlarm(alarmId);
    }

    /***
     * looks for 'title' and 'datetime' extras in the provided intent.
     *
     * @param intent
     * @return true if both extras exist
     */
    public boolean hasReminderExtras(Intent intent) {
        boolean result = false;

        if (intent != null) {
            String title = intent.getStringExtra("title");
            String datetime = intent.getStringExtra("datetime");

            if (title != null && datetime != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Picks one of three resource array sets by the current hour and builds a two-column menu from
     * it, or returns null when the set gives no items.
     */
    public TwoColumnListView createGreetingMenu() {
        String[] rawCallbacks;
        String[] rawParams;
        String[] rawUrls;
        List<Item> menu;
        int hour;

        // The hour is parsed from the H pattern, 0 to 23. An unparsable value falls back to 8,
        // which selects the daytime set.
        try {
            String dateStr = new DateFormatter().formatDate(System.currentTimeMillis(), "H");
            hour = Integer.parseInt(dateStr);
        } catch (NumberFormatException e) {
            hour = 8;
        }

        // Hours 0 to 3 use the 09 arrays, 4 to 16 the 0 arrays, and 17 to 23 the 1 arrays; for
        // example, 3 selects 09 and 17 selects 1.
        if (hour < 4) {
            rawCallbacks = view.getContext().getResources().getStringArray(R.array.api_callback09);
            rawParams = view.getContext().getResources().getStringArray(R.array.api_parameter09);
            rawUrls = view.getContext().getResources().getStringArray(R.array.api_url09);
        } else if (hour < 17) {
            rawCallbacks = view.getContext().getResources().getStringArray(R.array.api_callback0);
            rawParams = view.getContext().getResources().getStringArray(R.array.api_parameter0);
            rawUrls = view.getContext().getResources().getStringArray(R.array.api_url0);
        } else {
            rawCallbacks = view.getContext().getResources().getStringArray(R.array.api_callback1);
            rawParams = view.getContext().getResources().getStringArray(R.array.api_parameter1);
            rawUrls = view.getContext().getResources().getStringArray(R.array.api_url1);
        }

        menu = new SuggestParser().buildItems(view.getContext(), rawCallbacks, rawParams, rawUrls);

        return buildTemplateMenu(view.getContext(), menu);
    }

    /**
     * The first card is fixed to the home entry, and its click clears the view's data. The second
     * card shows the first chain item, or is hidden for an empty chain.
     */
    public void bindCardsHome(View layout, List<ItemList> chain) {
        View card = layout.findViewById(R.id.layout_card1);

        ((ImageView) card.findViewById(R.id.img_card))
                .setImageResource(R.drawable.cardicon_location_home);
        ((TextView) card.findViewById(R.id.txt_card)).setText(R.string.card_home_title);
        card.setVisibility(View.VISIBLE);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                view.clearData();
            }
        });

        card = layout.findViewById(R.id.layout_card2);

        if (chain.size() > 0) {
            bindCard(card, chain.get(0));
        } else {
            card.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like bindCardsHome, but the first card uses the unknown-home title, and its click records a
     * tracking action and calls onReady; keyword is not read.
     */
    public void bindCardsUnkPlace(View layout, List<ItemList> chain, String keyword) {
        View card = layout.findViewById(R.id.layout_card1);

        ((ImageView) card.findViewById(R.id.img_card))
                .setImageResource(R.drawable.cardicon_location_home);
        ((TextView) card.findViewById(R.id.txt_card)).setText(R.string.card_unkhome_title);
        card.setVisibility(View.VISIBLE);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TrackingHelper.trackActionType(view.getContext(), ScreenId.TEMPLATE_UNKPLACE);
                view.onReady();
            }
        });

        card = layout.findViewById(R.id.layout_card2);

        if (chain.size() > 0) {
            bindCard(card, chain.get(0));
        } else {
            card.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must follow setView. Creates the store first through onInit, then the auth session before
     * registering ssoListener, so postRefresh always finds the session. openNextScreen is passed
     * as the callback for the updated-information fetch.
     */
    public void initialize() {
        onInit(view.getContext());

        talkSession = new AuthUseCase(view.getContext());
        talkSession.addLoginListener(this.ssoListener);

        scheduler = new UpdatedInformationUseCase();
        this.scheduler.fetchUpdatedInformationAndSavedUnViewedCount(this::openNextScreen);

        suggestSource = new ListUseCase(new HistoryRepository());
    }

    /**
     * Call this last: the composite is unsubscribed for good, the alarm store's job is cancelled
     * and its repository closed, and the session logs out.
     */
    public void releaseServices() {
        subscriptions.unsubscribe();
        this.store.cancelJob();
        this.store.closeRepository();

        this.talkSession.logout();
    }

    /**
     * Records the tap only once showOptimizingMessage has set the pending flag.
     */
    public void showBatteryNotification() {
        if (batteryAlertPending) {
            TrackingHelper.trackActionType(view.getContext(), ScreenId.BATTERY_NOTIFICATION);
        }
    }

    /**
     * Blocks the calling thread until the alarm for the row has been read on the io scheduler. An
     * error or an empty result gives null, and the method then returns without changes.
     */
    public void scheduleNotification(int row) {
        AlarmInfo info = store.getAlarm(row)
                .onErrorReturn(e -> null)
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .firstOrDefault(null);
        if (info == null) {
            return;
        }
        String mode = store.formatDate(info.getRepeat());
        String name = info.getMessage();
        boolean is24Hour = store.is24HourFormat();
        EditView view;

        view = this.view;
        // Builds the display item with a fresh mapper, the repeat text from the store and the
        // store's 24-hour setting, then asks the store to update the next alarm notification.
        view.updateAlarmMessage(new AlarmDisplayMapper(view.getContext()).createItem(info, mode, name, is24Hour));
        store.updateNextAlarmNotification();
    }

    /**
     * Posts a token refresh to the handler; its callback launches the resulting intent for result
     * with request code 200.
     */
    public void startIntentForResult() {
        handler.post(new Runnable() {
            private Boolean launchForResult(Intent intent) {
                view.startActivityForResult(intent, 200);

                return Boolean.TRUE;
            }

            @Override
            public void run() {
                talkSession.refreshTokenWithRefresh(s -> launchForResult(s));
            }
        });
    }

    /**
     * A non-zero page value from preferences is passed to setColor and ends the method; only zero
     * reloads the data.
     */
    public void openNextScreen() {
        int screen = AppPreferences.getInstance().getNewPages();

        if (screen != 0) {
            this.view.setColor(screen);

            return;
        }

        this.view.onReloadData();
    }

    /**
     * Returns without calling the callback when variant or unit is empty. Otherwise it clears
     * subscriptions and toggles the setting. When enabled, a history record is saved for rowId
     * before answering true; when disabled, the no-action message is shown before answering false.
     */
    public void updateCredentials(final long rowId, final String variant, final String unit, final int alarmType, final BooleanCallback callback) {
        if (TextUtils.isEmpty(variant) || TextUtils.isEmpty(unit)) {
            return;
        }

        subscriptions.clear();
        subscriptions.add(new ResultUseCase()
                .setEnabledById(variant, unit, alarmType, new ResultUseCase.ToggleCallback() {
                    @Override
                    public void onEnabled() {
                        new HistoryRecorder().saveRecord(rowId, alarmType);
                        callback.onResult(true);
                    }

                    @Override
                    public void onDisabled() {
                        view.setPosition(R.string.noaction_periodic_dialog_message);
                        callback.onResult(false);
                    }
                }));
    }

    /**
     * requestLocationTalk and the four send methods below differ only in which ReplyRecordBuilder
     * record they build; all of them go through requestYTalk.
     */
    public void requestLocationTalk(Location location, Intent intent) {
        final ReplyRecordBuilder builder = new ReplyRecordBuilder();
        final ChatRequest request = builder.buildAlarmRecord(view.getContext(), location, intent);

        requestYTalk(request);
    }

    /**
     * Called from initialize; each call replaces both the store and the mapper.
     */
    @Override
    public void onInit(Context context) {
        this.store = new AlarmUseCase(context);
        this.notifier = new AlarmDisplayMapper(context);
    }

    public void sendLocationTalk(String response, Location location) {
        ReplyRecordBuilder builder = new ReplyRecordBuilder();
        ChatRequest request = builder.buildHowtoRecord(view.getContext(), response, location);

        requestYTalk(request);
    }

    /**
     * Stores the given value as the store's default snooze interval.
     */
    @Override
    public void onStep(int request) {
        this.store.setDefaultSnoozeInterval(request);
    }

    public void sendNearbyRequest(String url, Location location) {
        final ReplyRecordBuilder builder = new ReplyRecordBuilder();
        final ChatRequest request = builder.buildNotificationRecord(view.getContext(), url, location);

        requestYTalk(request);
    }

    @Override
    public int getDefaultSnoozeInterval() {
        return this.store.getDefaultSnoozeInterval();
    }

    public void sendTrafficRequest(String lane, Location location) {
        ReplyRecordBuilder builder = new ReplyRecordBuilder();
        ChatRequest request = builder.buildSuggestRecord(view.getContext(), lane, location);

        requestYTalk(request);
    }

    public void sendRouteRequest(String start, String end, String via, Location location, String url) {
        ReplyRecordBuilder builder = new ReplyRecordBuilder();
        final ChatRequest request = builder.buildTalkRecord(view.getContext(), start, end, via, location, url);

        requestYTalk(request);
    }

    public void sendTransitRequest(String response, Location location) {
        ReplyRecordBuilder builder = new ReplyRecordBuilder();
        ChatRequest request = builder.buildTextRecord(view.getContext(), response, location);

        requestYTalk(request);
    }

    /**
     * Loads availability on the io scheduler and delivers it on the main thread. When enabled, it
     * broadcasts the suggest action, limited to this app's package by setPackage.
     */
    public void notifyTalkSuggest() {
        final ListProvider provider = new ListProvider(new IntextSuggestRepository(view.getContext()));

        subscriptions.clear();
        subscriptions.add(provider.loadAvailability().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isEnabled) {
                        if (isEnabled) {
                            Intent intent = new Intent("jp.co.weltalin.android.vassist.ACTION_TALK_SUGGEST");

                            intent.setPackage(view.getContext().getPackageName());
                            view.getContext().sendBroadcast(intent);
                        }
                    }
                }));
    }

    /**
     * clk_url is always put, even when null, and clk_qry only for a non-empty message. The event
     * is sent under tmp_clk, while sendNonClickLog uses tmp_nclk and sends no url.
     */
    public void sendClickLog(String keyword, String event, String message) {
        HashMap<String, String> map = new HashMap();

        map.put("clk_url", keyword);

        if (!TextUtils.isEmpty(message)) {
            map.put("clk_qry", message);
        }

        TrackingHelper.sendEvent(view.getContext(), event, "tmp_clk", map);
    }

    public void sendNonClickLog(String event, String message) {
        HashMap<String, String> map = new HashMap();

        if (!TextUtils.isEmpty(message)) {
            map.put("clk_qry", message);
        }

        TrackingHelper.sendEvent(view.getContext(), event, "tmp_nclk", map);
    }

    /**
     * Creates the alarm from the client_option value on io. Each emitted row id updates the
     * record. An error shows the null-sender message and saves the values with false. Completion
     * logs the alarm for the talk screen; RxJava never calls onCompleted after onError.
     */
    public void handleAlarmDatetime(final ContentValues values) {
        String filter = values.getAsString("client_option");

        store.setAlarm(filter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        view.setPosition(R.string.alarm_sender_null_message);
                        view.saveToDatabase(view.getContext(), values, false);
                    }

                    @Override
                    public void onCompleted() {
                        store.sendAlarmDbLog(ScreenId.TALK_MAIN.getId());
                    }

                    @Override
                    public void onNext(Integer rowId) {
                        view.updateById(values, rowId);
                    }
                });
    }

    /**
     * Reads the alarm for groupId and adds a new-alarm item to the view on the main thread. The
     * work happens in doOnNext, and the bare subscribe starts it.
     */
    public void showReminderCard(int groupId) {
        store.getAlarm(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<AlarmInfo>() {
                    @Override
                    public void call(AlarmInfo info) {
                        String str = store.formatDate(info.getRepeat());

                        view.addAlarmMessage(notifier.createItem(info, str, view.getContext().getString(R.string.new_alarm_view_title), store.is24HourFormat()));
                    }
                })
                .subscribe();
    }

    /**
     * Returns false for a null intent or for a trigger type other than TIME or GEOFENCE. Otherwise
     * it shows a spoken message followed by a reminder template card for the stored reminder. A
     * missing id extra reads as -1.
     */
    public boolean handleReminderIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }

        long rowId = intent.getLongExtra("jp.co.weltalin.android.vassist.reminder.extra.id", -1L);

        Reminder reminder = new ReminderManager().findReminder(rowId);
        String title;
        String speech;

        switch (reminder.triggerType) {
            case TIME: {
                // The time is formatted as HHmm, so 0735 gives hour 7 and minute 35. These format
                // the title and index the hour and minute word arrays, which therefore need at
                // least 24 and 60 entries.
                String str = new DateFormatter().formatDate(reminder.time, "HHmm");
                int hour = Integer.parseInt(str.substring(0, 2));
                int minute = Integer.parseInt(str.substring(2, 4));

                title = String.format(context.getString(R.string.reminder_time_notification),
                        hour, minute);

                Resources res = context.getResources();
                String[] hours = res.getStringArray(R.array.hour_list);
                String[] minutes = res.getStringArray(R.array.minute_list);

                // The {#hour#} and {#minute#} placeholders are replaced with the chosen array
                // entries.
                speech = "(S){#hour#}{#minute#}\u30cb|0\u30ca^\u30ea\u30de!\u30b7\u30bf(F)";
                speech = speech.replace("{#hour#}", hours[hour]);
                speech = speech.replace("{#minute#}", minutes[minute]);
                break;
            }
            case GEOFENCE: {
                // requestCode 1 selects the enter texts and any other value the exit texts; both
                // put the reminder's packageName into the title.
                if (reminder.requestCode == 1) {
                    title = String.format(context.getString(R.string.reminder_geofence_enter_notification), reminder.packageName);
                    speech = context.getString(R.string.reminder_geofence_enter_popup);
                } else {
                    title = String.format(context.getString(R.string.reminder_geofence_exit_notification), reminder.packageName);
                    speech = context.getString(R.string.reminder_geofence_exit_popup);
                }

                break;
            }
            default:
                return false;
        }

        sendDialog(context, createMessage(title, speech));

        this.view.setRecord(new ReminderTemplateMessage(reminder, false));

        return true;
    }

    /**
     * Builds chips from the setting arrays and fades them in; returns false when no items result.
     */
    public boolean showSettingsSuggest() {
        String[] rawCallbacks = view.getContext().getResources().getStringArray(R.array.setting_callback);
        String[] rawParams = view.getContext().getResources().getStringArray(R.array.setting_parameter);
        String[] rawUrls = view.getContext().getResources().getStringArray(R.array.setting_url);
        List<Item> menu = new SuggestParser().buildItems(view.getContext(), rawCallbacks, rawParams, rawUrls);
        ChipListView chipView = buildSuggestMenu(view.getContext(), menu);

        if (chipView == null) {
            return false;
        }

        view.animateView(chipView, loadFadeAnimation(view.getContext()));

        return true;
    }

    /**
     * Launches the login promotion with request code 203 only when login support is absent and the
     * session needs a refresh.
     */
    public void startVoiceSetup() {
        if (!AuthUseCase.Companion.isLoginSupported(view.getContext()) && talkSession.isRefreshNeeded()) {
            Intent intent = talkSession.createLoginPromotionIntent();

            view.startActivityForResult(intent, 203);
        }
    }

    /**
     * mode 1 passes true to TalkUtils and any other value passes false. The first entry is the
     * display text and the second the speech; nothing is shown unless both exist.
     */
    public void showCategoryMessage(int mode) {
        String[] pair = TalkUtils.pickRandomPair(view.getContext(), mode == 1);

        if (pair != null && pair.length > 1) {
            showMessage(view.getContext(), pair[0], pair[1], null, null);
        }
    }

    /**
     * After the fixed optimizing message, the battery tap event is posted and batteryAlertPending
     * is set for showBatteryNotification. After the animation, a placeholder row is added when the
     * empty card inflates.
     */
    public void showOptimizingMessage(final Context context) {
        MessageDetail model = createMessage("最適化します。",
                "(S)\u30B5^\u30A4\u30C6\u30AD\u30AB|0\u30B7^\u30DE!\u30B9(F)");

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                View card = inflateEmptyCard(context);

                if (card != null) {
                    PlaceholderMessage ph = new PlaceholderMessage();
                    view.setRecord(ph);
                }
            }
        };

        sendDialog(context, model);

        TrackingHelper.postMessage(NotificationEvent.BatteryNotification.BatteryNotificationTap.INSTANCE);

        batteryAlertPending = true;
    }

    /**
     * Always adds a blank message row and returns true.
     */
    public boolean showEmptyMessage() {
        TwoColumnListView menu = new TwoColumnListView(view.getContext());
        BlankMessage model = new BlankMessage();

        this.view.setRecord(model);

        return true;
    }

    /**
     * Subscribes to the history source created in initialize. Each emission goes to
     * handleSuggestList, and errors are dropped.
     */
    public void loadSuggestions() {
        suggestSource.observeItems().subscribe((items) -> {
            handleSuggestList(items);
        }, (throwable) -> {
        });
    }

    /**
     * Reads title, url and datetime, where datetime is epoch milliseconds as text. A missing or
     * non-numeric datetime throws NumberFormatException before anything is shown, and the method
     * then does nothing.
     */
    @Deprecated
    public void handleLegacyReminder(Context context, Intent intent) {
        try {
            String title = intent.getStringExtra("title");
            String str = intent.getStringExtra("datetime");
            long time = Long.parseLong(str);
            String url = intent.getStringExtra("url");

            sendDialog(context, createMessage("リマインダーを設定しました。",
                    "(S)リ^マ!インダーオ|0セ^ッテーシマ!シタ(F)"));

            Reminder reminder = new Reminder();
            reminder.title = title;
            reminder.time = time;
            reminder.triggerType = Reminder.TriggerType.TIME;

            // A non-empty url makes the reminder open the browser at that url; otherwise it opens
            // an activity with an empty extra.
            if (!TextUtils.isEmpty(url)) {
                reminder.launchTarget = LaunchTarget.BROWSER;
                reminder.extra = url;
            } else {
                reminder.launchTarget = LaunchTarget.ACTIVITY;
                reminder.extra = "";
            }

            // -1 means the reminder was not stored, so no template card is added.
            long reminderId = new ReminderManager().addReminder(reminder);

            if (reminderId != -1) {
                reminder.id = (int) reminderId;
                view.setRecord(new ReminderTemplateMessage(reminder, true));
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Checks run in order and the first matching kind wins. For launch actions, a null variant
     * returns false before setBusy. Every other path clears the busy state and returns true,
     * including variants that fall to the default updateWhere.
     */
    public boolean dispatchResponse(Context context, ApiMethod apiMethod, ContentValues values, FragmentManager manager) {
        if (IntentMatcher.isLaunchAction(apiMethod)) {
            String command = apiMethod.getVariant();

            if (command == null) {
                return false;
            }

            switch (command) {
                case "UNSUPPORT-APP":
                case "UNSUPPORT-VERSION":
                    // The unsupported message appears only when the view's validate rejects the
                    // values.
                    if (!view.validate(values)) {
                        showUnsupportedMessage(context, values);
                    }

                    break;
                case "VASSIST-SETTING-ALARM-SNOOZE":
                    view.updateValues(values);

                    break;
                case "VASSIST-SETTING-NAME-CALLME":
                case "VASSIST-SETTING-NAME":
                    view.saveSettings(values);

                    break;
                case "ALARM":
                    view.saveToDatabase(context, values, false);

                    break;
                case "ALARM-DATETIME":
                    handleAlarmDatetime(values);

                    break;
                case "VASSIST-SETTING-BIRTHDAY":
                case "VASSIST-SETTING-BIRTHDAY-UNDEFINED":
                    view.insertValues(values);

                    break;
                case "CAMERA":
                case "VIDEO":
                    // The last argument is false for CAMERA and true for VIDEO.
                    view.insertRow(values, command, null, !"CAMERA".equals(command));
                    break;
                default:
                    view.updateWhere(values, command, null);
            }
        } else if (IntentMatcher.isDefragAction(apiMethod)) {
            showReminderMessage(context, values);
        } else if (IntentMatcher.isFinishAction(apiMethod)) {
            view.insertItem(values);
        } else if (IntentMatcher.isMailDevice(apiMethod)) {
            view.updateWhere(values, apiMethod.getCategory(), null);
        } else if (IntentMatcher.isCallContactMatch(apiMethod, true)) {
            // Without call permission, the unsupported message is shown instead of writing the
            // values.
            if (PermissionHelper.isCallPhoneDenied(context)) {
                showUnsupportedMessage(context, values);
            } else {
                view.writeValues(values);
            }
        } else if (IntentMatcher.isSystemChange(apiMethod)) {
            view.saveRecord(apiMethod, values);
        } else if (IntentMatcher.isHayakuchi(apiMethod)) {
            showRandomMessage(context, values);
        } else if (IntentMatcher.isUnknownPlace(apiMethod)) {
            showMethodResult(context, values);
        } else if (IntentMatcher.isHomeAddressCommand(apiMethod)) {
            showNearbyList(context, values);
        } else if (IntentMatcher.isReminderAdd(apiMethod)) {
            showConfirmDialog(context, apiMethod, values, manager);
        } else if (IntentMatcher.isReminderGet(apiMethod)) {
            showDismissMessage(context, values);
        } else {
            showUnsupportedMessage(context, values);
        }

        this.view.setBusy(false);

        return true;
    }

    /**
     * Either listener may be null, as showCategoryMessage passes both as null.
     */
    public void showMessage(Context context, String avatar, String content, TtsManager.TtsListener listener, TalkUtils.AnimationEndListener endListener) {
        MessageDetail model = createMessage(avatar, content);

        model.attachment = listener;
        model.contentInfo = endListener;

        sendDialog(context, model);
    }

    /**
     * After the animation, the spoken text is parsed into a home-address filter view.
     */
    protected void showNearbyList(final Context context, final ContentValues values) {
        final MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = new TtsManager.TtsListener() {
            @Override
            public void onStart() {
                view.onNext();
            }

            @Override
            public void onError(String errorCode) {
                view.onSetup();
            }

            @Override
            public void onStop() {
                view.onSetup();
            }
        };

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showNearbyDialog(context, model.displayName);
            }
        };

        sendDialog(context, model);
    }

    /**
     * After the animation, the item is loaded, and the lowercased method value becomes both the
     * label and the method of the location filter view. When speech stops, the view is reset
     * before updateTable runs.
     */
    protected void showMethodResult(final Context context, final ContentValues values) {
        final MessageDetail model = createMessageById(values.getAsLong("_id"));

        model.attachment = new TtsManager.TtsListener() {
            @Override
            public void onStart() {
                view.onNext();
            }

            @Override
            public void onError(String errorCode) {
                view.onSetup();
            }

            @Override
            public void onStop() {
                view.onSetup();
                view.updateTable(values);
            }
        };

        model.contentInfo = new TalkUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.loadItem(context, model);

                String method = values.getAsString("method").toLowerCase();
                TalkController.this.view.setLabel(method);
                showActionMessage(context, method, model.displayName);
            }
        };

        sendDialog(context, model);
    }

    public void openAlarmList(AlarmInfoModel model) {
        this.view.openAlarmList(model);
    }

    public void setView(EditView view) {
        this.view = view;
    }

    public void resetPanel() {
        view.onRestore();
    }

    public void openReminderEdit(long reminderId) {
        view.openReminderEdit(reminderId);
    }

    public void clearTalk() {
        view.onAddComplete();
    }

    /**
     * isRegistered is true when an encoded home address is stored in preferences.
     */
    public Intent createHomeAddressIntent() {
        AppPreferences prefs = AppPreferences.getInstance();
        String encodedAddress = prefs.getAddressAes();
        boolean isRegistered = !TextUtils.isEmpty(encodedAddress);

        return new Intent(this.view.getContext(), SettingHomeAddressActivity.class)
                .putExtra("isRegistered", isRegistered);
    }

    /**
     * Maps 5005 to 3002 and returns every other code unchanged.
     */
    public int mapRequestCode(int code) {
        return (code == 5005) ? 3002 : code;
    }
}
