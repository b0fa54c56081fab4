/*
 * Web view for template pages that enables JavaScript and serves /assets/ requests from the app's
 * local assets. Instead of navigating, it turns most clicked links into Android intents chosen by
 * URL scheme. A custom scheme with host action_view carries query parameters. These either start
 * up to three fallback intents in turn or first show an app install suggestion dialog. The host
 * screen registers a callback and may set a FragmentActivity and a FragmentManager. Without the
 * activity, intents start from the context; without the manager, a plain AlertDialog replaces
 * SuggestionDialog. The callback hears of opened URLs, finished pages and destruction, and
 * shouldNotify tells it whether any URL was opened.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.webkit.WebViewAssetLoader;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.dialog.SuggestionDialog;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.eventlog.model.SuggestEvent;

/**
 * 基本の WebView をラップしてちょっと拡張したもの
 */
public class YTWebView extends WebView {
    private static final String TAG = YTWebView.class.getSimpleName();
    /**
     * Optional receiver of page events; every call site checks it for null, so events raised
     * before setCallback are dropped.
     */
    private WebViewCallback callback;
    /**
     * When set, suggestions are shown as a SuggestionDialog through it; when null, an AlertDialog
     * built from the context is shown instead.
     */
    private FragmentManager fragmentManager;
    /**
     * When set, intents start with startActivityForResult on it; otherwise plain startActivity on
     * the view's context is used.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Turns false once a URL open has been reported to a registered callback, and is then handed
     * to onDestroyed. Nothing sets it back to true.
     */
    private boolean shouldNotify = true;

    /** WebView のイベントを通知するコールバック */
    public interface WebViewCallback {
        /** URL をオープンしようとした時のコールバック */
        void onUrlOpened(String url);

        /** ページのロードが終わった時のコールバック */
        void onPageFinished2();

        /** 破棄された時のコールバック（URL を開いていなければ true） */
        void onDestroyed(boolean shouldNotify);
    }

    /**
     * Client installed by initWebView that forwards page-finished events, serves local assets and
     * routes link clicks by scheme.
     */
    private class AppWebViewClient extends WebViewClient {
        final WebViewAssetLoader assetLoader;

        private AppWebViewClient() {
            super();
            final WebViewAssetLoader.Builder builder = new WebViewAssetLoader.Builder();
            // Maps request paths beginning with /assets/ onto files in the app's assets folder,
            // using the view's context.
            builder.addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(getContext()));
            assetLoader = builder.build();
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // The callback is notified only after the parent has handled the event.
            if (callback != null) {
                callback.onPageFinished2();
            }

        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // /assets/ 配下はローカルの assets から返す
            if (DeviceUtils.isTablet()) {
                // The loader returns null for URLs outside its /assets/ path, and the WebView then
                // fetches them over the network as usual.
                return assetLoader.shouldInterceptRequest(request.getUrl());
            } else {
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Returning true means the WebView does not load the URL itself; only unmatched
            // schemes at the end return false and load in place. A null URL is consumed without
            // any action.
            if (null == urlString) {
                return true;
            } else if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
                // Web links leave the view and open in an external viewer. The callback learns of
                // the open, which also sets shouldNotify to false.
                Intent defaultIntent = new Intent(Intent.ACTION_VIEW);
                defaultIntent.setData(Uri.parse(urlString));
                notifyUrlOpened(urlString);
                startIntent(defaultIntent);
            } else if (urlString.startsWith("ytalk://")) {

                URL url = null;

                try {
                    // The custom scheme is swapped for https because java.net.URL rejects unknown
                    // protocols and could not otherwise parse host and query. If parsing still
                    // fails, url stays null and only the tracking call runs.
                    url = new URL(urlString.replace("ytalk://", "https://"));
                } catch (MalformedURLException e) {
                }

                if (url != null) {

                    String host = url.getHost();

                    if ("action_view".equals(host)) {
                        String query = url.getQuery();
                        Map<String, String> paramMap = TalkUtils.parseQuery(query);
                        handleAppSuggestion(getContext(), paramMap);
                    }

                }
                // Tracked for every ytalk link, whatever its host and even when parsing failed.
                TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_WEB);
            } else if (urlString.startsWith("market:")
                    || urlString.startsWith("mailto:")
                    || urlString.startsWith("geo:0,0?q=")
                    || urlString.startsWith("geo:")
                    || urlString.startsWith("google.streetview:")) {

                // These schemes go straight to ACTION_VIEW for whichever installed app handles
                // them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                startIntent(intent);
                TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_WEB);

            } else if (urlString.startsWith("tel:")
                    || urlString.startsWith("voicemail:")) {

                // ACTION_DIAL only fills in the dialer, so no call is placed without the user
                // acting.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
                startIntent(intent);
                TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_CALL);

            } else if (urlString.startsWith("contact:")) {
                Intent intent;
                String contact_id = urlString.replace("contact:", "");
                // contact:root opens the full contact list. Anything else must be a decimal id:
                // contact:42 opens the contact whose content URI ends in /42.
                if (contact_id.equals("root")) {
                    //全表示
                    intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                } else {
                    long id = Long.parseLong(contact_id);
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                startIntent(intent);
                TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_CONTACT);
            } else if (urlString.startsWith("calendar:")) {
                Intent intent;
                String fetchedString = urlString.replace("calendar:", "");
                if (fetchedString.equals("root")) {
                    //今日表示
                    Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
                    Uri uri = Uri.parse("content://com.android.calendar/time/" + calendar.getTimeInMillis());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startIntent(intent);
                } else {
                    // Other links take the form calendar:<id>/<pairs>. Without a slash no intent
                    // starts, though the tap is still tracked below.
                    String[] stringsId = TextUtils.split(fetchedString, "/");
                    if (stringsId.length >= 2) {
                        long id = Long.parseLong(stringsId[0]);
                        Uri uri = Uri.parse("content://com.android.calendar/events");
                        uri = ContentUris.withAppendedId(uri, id);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Example: calendar:7/beginTime=1000&endTime=2000 opens event 7 with long
                        // extras beginTime=1000 and endTime=2000. A pair without exactly one = is
                        // skipped, and each value must parse as a long.
                        String[] stringsAllDay = TextUtils.split(stringsId[1], "&");
                        if (null != stringsAllDay) {
                            for (String strAllDay : stringsAllDay) {
                                String[] stringsValue = TextUtils.split(strAllDay, "=");
                                if (null != stringsValue) {
                                    if (stringsValue.length == 2) {
                                        intent.putExtra(stringsValue[0], Long.parseLong(stringsValue[1]));
                                    }
                                }
                            }
                        }
                        startIntent(intent);
                    }
                }
                TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_CALENDAR);
            }  else if (urlString.startsWith("yjcarnavi:") || urlString.startsWith("navicon:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                // These two schemes open in a new task, reset if needed, rather than on top of the
                // current one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startIntent(intent);
                TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_WEB);
            } else {
                // Any other URL is left for the WebView to load itself.
                return false;
            }

            return true;
        }
    }


    /**
     * initWebView runs during construction, so settings and the client apply before any page can
     * load.
     */
    public YTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView();
    }


    /**
     * Only a registered callback changes shouldNotify, so an open that happens while no callback
     * is set is never reflected in onDestroyed.
     */
    private void notifyUrlOpened(String urlString) {
        // コールバックが登録されていたら呼ぶ
        if (callback != null) {
            shouldNotify = false;
            callback.onUrlOpened(urlString);
        }
    }


    /**
     * Tries parameter sets 1, 2 and 3 in order and stops at the first launch that does not throw.
     * Keys missing from the map reach tryLaunchIntent as null.
     */
    private static void launchFallbackIntents(FragmentActivity fragmentActivity, Context mContext, Map<String, String> paramMap) {

        if (tryLaunchIntent(fragmentActivity, mContext, paramMap.get("uri1"),
                paramMap.get("pkg1"), paramMap.get("srd1"), paramMap.get("action1"), paramMap.get("extras1"))) {
            return;
        }
        if (tryLaunchIntent(fragmentActivity, mContext, paramMap.get("uri2"),
                paramMap.get("pkg2"), paramMap.get("srd2"), paramMap.get("action2"), paramMap.get("extras2"))) {
            return;
        }
        tryLaunchIntent(fragmentActivity, mContext, paramMap.get("uri3"),
                paramMap.get("pkg3"), paramMap.get("srd3"), paramMap.get("action3"), paramMap.get("extras3"));
    }

    /**
     * Intent起動を試みる。
     * @return 起動に成功したか。
     */
    private static boolean tryLaunchIntent(FragmentActivity fragmentActivity, Context mContext,
                                           String pUri, String pPkg,
                                           String pSrd, String pAction,
                                           String pExtras) {

        // With no action given, the intent defaults to ACTION_VIEW; the package and data are set
        // only when present.
        String action = TextUtils.isEmpty(pAction) ?
                Intent.ACTION_VIEW : pAction;
        final Intent fallbackIntent
                = new Intent(action);
        if (!TextUtils.isEmpty(pPkg)) {
            fallbackIntent.setPackage(pPkg);
        }
        if (!TextUtils.isEmpty(pUri)) {
            fallbackIntent.setData(Uri.parse(pUri));
        }
        if (!TextUtils.isEmpty(pExtras)) {
            // URLデコードした extras を key=value ごとに Intent に設定する
            try {
                // Extras arrive URL-encoded: a%3D1%26b%3D2 decodes to a=1&b=2, which gives string
                // extras a="1" and b="2". Each piece is expected to have the form key=value.
                final String extra = URLDecoder.decode(pExtras, "UTF-8");
                final String[] extraArray = TextUtils.split(extra, "&");
                for (final String p : extraArray) {
                    final String[] kv = TextUtils.split(p, "=");
                    fallbackIntent.putExtra(kv[0], kv[1]);
                }
            } catch (final UnsupportedEncodingException e) {
                // NOP:エンコーディングがUTF-8である限りあり得ない
            }
        }
        try {
            // Every launch from an activity uses request code 10001, both here and in
            // startIntentSafely.
            if (fragmentActivity == null) {
                mContext.startActivity(fallbackIntent);
            } else {
                fragmentActivity.startActivityForResult(fallbackIntent, 10001);
            }
            // The srd value is reported only after the start call returns, so a launch that throws
            // is not reported.
            if (pSrd != null && !"".equals(pSrd)) {
                TrackingHelper.sendRdIntent(pSrd);
            }
            // True means only that the start call did not throw, for example with
            // ActivityNotFoundException; it says nothing about what the target app does.
            return true;
        } catch (Exception e) {
            // NOP:起動に失敗した場合は false を返す
        }
        return false;
    }

    private void handleAppSuggestion(final Context mContext, final Map<String, String> paramMap) {
        // The uri1 open is reported before any dialog or launch, so the callback sees it even if
        // the user later dismisses the dialog; uri1 may also be null.
        final AppPreferences appPreferences = AppPreferences.getInstance();
        // 先に URL を開いたことを通知する
        notifyUrlOpened(paramMap.get("uri1"));
        final String appName = TalkUtils.toSafeName(paramMap.get("pkg1"));
        String title = null;
        String message = null;
        String pkg = null;
        String positiveString = null;
        String negativeString = null;
        // アプリインストールに進む確認ダイアログを表示するかどうか判定
        int dialogType = TYPE_NO_DIALOG;
        final String vassistPkg = "jp.co.weltalin.android.ybrowser";
        final String transitPkg = "jp.co.weltalin.android.apps.transit";
        final String buzzPkg = "jp.co.weltalin.android.ybuzzdetection";
        final String weatherPkg = "jp.co.weltalin.android.weather.type1";
        // Each branch needs three things: pkg1 matches, the user has not ticked the refusal box
        // for that package, and the package is not installed. The first matching branch wins.
        if (TextUtils.equals(vassistPkg, paramMap.get("pkg1"))
                && !appPreferences.isSuggestRefused(vassistPkg)
                && !TalkUtils.isPackageInstalled(mContext, vassistPkg)) {
            dialogType = TYPE_VASSIST;
            title = mContext.getString(R.string.suggest_title_vassist_chat);
            message = mContext.getString(R.string.suggest_message_vassist);
            positiveString = mContext.getString(R.string.action_app_suggest_install);
            negativeString = mContext.getString(R.string.action_app_suggest_go_to_app);
            pkg = vassistPkg;
        } else if (TextUtils.equals(transitPkg, paramMap.get("pkg1"))
                && !appPreferences.isSuggestRefused(transitPkg)
                && !TalkUtils.isPackageInstalled(mContext, transitPkg)) {
            dialogType = TYPE_TRANSIT;
            title = mContext.getString(R.string.suggest_title_transit);
            message = mContext.getString(R.string.suggest_message_transit);
            positiveString = mContext.getString(R.string.action_app_suggest_install);
            negativeString = mContext.getString(R.string.action_app_suggest_go_to_app);
            pkg = transitPkg;
        } else if (TextUtils.equals(buzzPkg, paramMap.get("pkg1"))
                && !appPreferences.isSuggestRefused(buzzPkg)
                && !TalkUtils.isPackageInstalled(mContext, buzzPkg)) {
            dialogType = TYPE_BUZZ;
            title = mContext.getString(R.string.suggest_title_buzz);
            message = mContext.getString(R.string.suggest_message_buzz);
            positiveString = mContext.getString(R.string.action_app_suggest_install);
            negativeString = mContext.getString(R.string.action_app_suggest_go_to_app);
            pkg = buzzPkg;
        } else if (TextUtils.equals(weatherPkg, paramMap.get("pkg1"))
                && !appPreferences.isSuggestRefused(weatherPkg)
                && !TalkUtils.isPackageInstalled(mContext, weatherPkg)) {
            dialogType = TYPE_WEATHER;
            title = mContext.getString(R.string.suggest_title_weather);
            message = mContext.getString(R.string.suggest_message_weather);
            positiveString = mContext.getString(R.string.action_app_suggest_install);
            negativeString = mContext.getString(R.string.action_app_suggest_go_to_app);
            pkg = weatherPkg;
        }

        // 確認ダイアログを表示する場合、指定ページへ遷移するインテントのパラメータをクロージャで持つ
        if (dialogType == TYPE_NO_DIALOG) {
            // When no suggestion is needed, the fallback intents run at once.
            launchFallbackIntents(fragmentActivity, mContext, paramMap);
        } else {
            if (fragmentManager != null) {
                // The tag suggest_app stops a second SuggestionDialog from being added while one
                // is already showing.
                if (!TalkUtils.isDialogShown(fragmentManager, "suggest_app")) {
                    SuggestionDialog dialog = new SuggestionDialog();

                    Bundle args = new Bundle();
                    args.putString("key_title_string", title);
                    args.putString("key_message_string", message);
                    args.putString("key_package_string", pkg);
                    args.putString("key_positive_string_suggest", positiveString);
                    args.putString("key_negative_string_suggest", negativeString);
                    dialog.setArguments(args);
                    // Declining the install still reaches the requested app through the fallback
                    // intents, the same path taken when no dialog is needed.
                    dialog.setNegativeListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchFallbackIntents(fragmentActivity, mContext, paramMap);
                        }
                    });
                    // The positive listener here only records the tap.
                    dialog.setPositiveListener(view -> TrackingHelper.postMessage(new SuggestEvent.SuggestTap(appName)));
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(dialog, "suggest_app");
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, where commit would throw.
                    transaction.commitAllowingStateLoss();
                }
            } else {
                // チェックボックスとメッセージ表示機能付きダイアログ
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The inflated layout supplies the refusal checkbox shown inside the AlertDialog.
                LinearLayout checkBoxView = (LinearLayout) mInflater.inflate(R.layout.checkbox, null, false);
                // リスナーから参照するためのfinal宣言
                final String dialogPackage = pkg;

                CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ticking the box stores a refusal for this package, so later links skip
                        // the dialog for it; unticking clears that refusal.
                        appPreferences.setSuggestRefused(dialogPackage, isChecked);
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setIcon(R.drawable.ic_launcher);
                builder.setCancelable(true);
                builder.setTitle(title);
                builder.setView(checkBoxView);
                builder.setMessage(message);
                builder.setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackingHelper.postMessage(new SuggestEvent.SuggestTap(appName));
                        // Installing opens the store page for the package and, unlike the negative
                        // button, does not launch the fallback intents.
                        IntentHelper.openPlayStore(getContext(), dialogPackage);
                    }
                });
                builder.setNegativeButton(negativeString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        launchFallbackIntents(fragmentActivity, mContext, paramMap);
                    }
                });

                builder.show();
            }
            // 確認ダイアログが表示されたことをトラッキング
            TrackingHelper.postMessage(new SuggestEvent.SuggestShow(appName));
        }
    }

    /**
     * Dialog kinds chosen in handleAppSuggestion; behaviour depends only on whether the value
     * equals TYPE_NO_DIALOG.
     */
    private static final int TYPE_NO_DIALOG = 0;
    private static final int TYPE_VASSIST = 1;
    private static final int TYPE_TRANSIT = 2;
    private static final int TYPE_BUZZ = 3;
    private static final int TYPE_WEATHER = 5;

    private void startIntent(Intent intent) {
        startIntentSafely(fragmentActivity, this.getContext(), intent);
    }

    /**
     * Any exception from the start call, such as no matching activity, is swallowed, so a link
     * with no handler does nothing visible.
     */
    private static void startIntentSafely(FragmentActivity activity, Context mContext, Intent intent) {
        try {
            if (activity == null) {
                mContext.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, 10001);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void destroy() {
        // 閉じられたことを通知
        if (callback != null) {
            // Called before the parent tears down the view; true means no URL open was reported to
            // the callback.
            callback.onDestroyed(shouldNotify);
        }

        super.destroy();
    }

    protected final void initWebView() {

        // Third-party cookies are accepted only on tablets; other devices keep the WebView
        // default.
        if (DeviceUtils.isTablet()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        final WebSettings mSettings = getSettings();

        mSettings.setJavaScriptEnabled(true);
        mSettings.setSupportZoom(false);
        mSettings.setBuiltInZoomControls(false);

        int scrollbarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY;	// 0 の場合

        setScrollBarStyle(scrollbarStyle);

        // Installing this client is what routes every link click through shouldOverrideUrlLoading.
        WebViewClient mWebViewClient= new AppWebViewClient();
        setWebViewClient(mWebViewClient);

        // The view never takes focus, whether from keys or from touch.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(getResources().getColor(R.color.White));

        // HoneycombからJelly Bean（API Level 16）まではsearchBoxJavaBridge_をWebView#removeJavascriptInterfaceで取り除く
        try {
            // Any exception while removing the bridge is ignored, so the rest of setup still
            // counts as done.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.HONEYCOMB && sdk <= Build.VERSION_CODES.JELLY_BEAN) {
                removeJavascriptInterface( "searchBoxJavaBridge_" );
            }
        } catch (Exception ex) {
        }

    }

    /**
     * コールバックを登録する
     *
     */
    public void setCallback(final WebViewCallback callback) {
        // Passing null stops all later events, including the one sent from destroy.
        this.callback = callback;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
