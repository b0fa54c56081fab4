/*
 * Runs the read-aloud screen for text handed over by a calling app. setArguments stores the
 * caller's package, type, text, payload and the launched component, and start reads them. start
 * picks a greeting and shows progress, then either logs an unzip confirmation, if unzipping is not
 * finished, or calls read. onRetry logs completion and runs start again. read sends a request
 * through QueryUseCase only when the caller is this app's alias activity or shares its signing
 * signature; otherwise it finishes the view. Results and logging go to the view, TrackingHelper
 * and Beaconer events.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

import jp.co.weltalin.android.common.ByteUtils;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.QueryUseCase;
import jp.co.weltalin.android.vassist.usecase.SettingFlagUseCase;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.AppRequest;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;
import jp.co.weltalin.android.vassist.eventlog.model.EventLog;
import jp.co.weltalin.android.vassist.eventlog.model.VassistEvent;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.activity.ReadAloudMenuActivity;
import jp.co.weltalin.android.vassist.presentation.view.DetailView;
import jp.co.weltalin.android.yssens2.Beaconer;

import rx.subscriptions.CompositeSubscription;

public class ReadAloudPresenter {

    /**
     * Matched against activityName in isSelfPackage; it is the menu activity's class name with
     * "Alias" appended.
     */
    private static final String ACTIVITY_ALIAS = ReadAloudMenuActivity.class.getName() + "Alias";

    private DetailView view;

    private final QueryUseCase interactor;

    /**
     * These fields default to empty or zero until setArguments fills them, and start and read use
     * whatever is stored.
     */
    private String fromPackage = "";
    private String appName = "";
    private String packageName = "";
    private String activityName = "";
    private int type = 0;
    private String text = "";
    private byte[] payload = null;
    /**
     * Holds at most one fetch at a time, because read clears it before adding.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ReadAloudPresenter(
            DetailView detailFragment, QueryUseCase interactor, SettingFlagUseCase settingFlagUseCase) {
        this.interactor = interactor;
        setView(detailFragment);
    }

    private AppRequest buildRequest(
            String fromPackage,
            int type,
            String text,
            byte[] payload) {
        AppRequest appRequest = new AppRequest();
        // Null strings become "". A type outside 1 and 2 becomes 2; for example, type 5 is sent as
        // 2.
        appRequest.pkg = fromPackage == null ? "" : fromPackage;
        // Types other than 1 and 2 fall back to 2.
        appRequest.type =
                (type == 2 || type == 1) ? type : 2;
        appRequest.url = text == null ? "" : text;
        appRequest.style = payload != null ? ByteUtils.bytesToString(payload) : "";

        return appRequest;
    }

    private String pickRandomMessage(String fromPackage) {
        final int resId;
        switch (fromPackage) {
            case "jp.co.weltalin.android.ybrowser":
                resId = R.array.first_launching_ybrowser_messages;
                break;
            case "jp.co.weltalin.android.emg":
                resId = R.array.first_launching_emg_messages;
                break;
            case "jp.co.weltalin.android.ymail":
                resId = R.array.first_launching_ymail_messages;
                break;
            case "jp.co.weltalin.android.weather.type1":
                resId = R.array.first_launching_weather_messages;
                break;
            default:
                resId = R.array.first_launching_default_messages;
                break;
        }

        final String[] arr = view.getContext().getResources().getStringArray(resId);
        // Math.random is in [0,1), so the index is 0 to length-1. For example, with 3 messages,
        // 0.7 gives 2.1, which truncates to 2.
        final int choice = (int) (Math.random() * arr.length);
        return arr[choice];
    }

    private Boolean isSelfPackage() {
        return
                TextUtils.equals(packageName, view.getContext().getPackageName()) &&
                        TextUtils.equals(activityName, ACTIVITY_ALIAS);
    }

    private Boolean isSameApp(String pkg) {
        // A call from the self alias skips the package-manager signature lookup entirely.
        return isSelfPackage() ?
                true :
                isSamePackage(pkg);
    }

    private boolean isSamePackage(String fromPackage) {
        // Compares the first signing signature of this app with that of the caller. If the caller
        // is not installed, its signature is null, equals returns false, and read finishes the
        // view.
        return
                getSignature(view.getContext().getPackageName())
                        .equals(getSignature(fromPackage));
    }

    private void logRawOff(boolean isFstLnc) {
        Beaconer yssens = new Beaconer(view.getContext(), null, "YOUR_YSSENS_APP_ID");
        HashMap<String, String> map = new HashMap<>();
        map.put("isfstlnc", isFstLnc ? "true" : "false");
        map.put("frmpkg", fromPackage);
        yssens.sendEventBeacon("rawoff", map);
    }

    private void logReadAloud(String rdaldtp) {
        Beaconer yssens = new Beaconer(view.getContext(), null, "YOUR_YSSENS_APP_ID");
        HashMap<String, String> map = new HashMap<>();
        map.put("frmpkg", fromPackage);
        map.put("rdaldtp", rdaldtp);
        yssens.sendEventBeacon("rdald", map);

        TrackingHelper.postMessage(new VassistEvent.ShowVassist(appName));
    }

    public void setView(DetailView detailFragment) {
        view = detailFragment;
    }

    public void showPanel() {
        view.showPanel();
    }

    public void hideContent() {
        view.hidePanel();
    }

    String getSignature(String pkgName) {
        try {
            final PackageInfo packageInfo = view.getContext()
                    .getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            // Only the first entry of the signatures array is compared.
            return packageInfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            // Null here means the package was not found, and isSamePackage treats that as a
            // mismatch.
            return null;
        }
    }

    public void start() {
        AppPreferences pref = AppPreferences.getInstance();
        view.showProgress();
        // The first-launch check chooses between a greeting keyed on the calling package and the
        // fixed menu message.
        final String msg = pref.isFirstLaunch() ?
                pickRandomMessage(fromPackage) :
                view.getContext().getString(R.string.read_aloud_menu_message);
        view.setUrl(msg);

        // If unzipping has not finished, read is not called here; onRetry later logs completion
        // and runs start again.
        if (!pref.isUnzipFinishedAitalk3()) {
            view.dismissProgress();
            UnzipController.logUnzipConfirm(view.getContext(), "read_aloud");
        } else {
            read();
        }

        logRawOff(pref.isFirstLaunch());
    }

    public void dispose() {
        // Unsubscribing the CompositeSubscription also cancels anything added to it later, so a
        // read after dispose gets no result.
        subscriptions.unsubscribe();
    }

    public void onProgress(int count) {
    }

    public void onRetry() {
        UnzipController.logUnzipComplete(view.getContext(), "read_aloud");
        start();
    }

    public void read() {

        final AppRequest req = buildRequest(fromPackage, type, text, payload);

        // An unrecognised caller closes the screen before any request is sent or any event is
        // logged.
        if (!isSameApp(req.pkg)) {
            view.finish();
            return;
        }

        // Clearing first drops any earlier fetch, so a result from a previous read cannot reach
        // the view.
        subscriptions.clear();
        subscriptions.add(
                interactor
                        .fetchResult(req, new QueryUseCase.QueryCallback() {
                            @Override
                            public void onResult(SessionState response) {

                                final EventLog log = response.payload;

                                // The event log is posted only when the response carries one; the
                                // view gets the response either way.
                                if (log != null) {
                                    TrackingHelper.postMessage(log);
                                }

                                view.setItem(response);
                            }
                        })
        );

        // Logs the type as stored, not as normalised: type 5 is logged as "5", though the request
        // carries 2.
        logReadAloud(String.valueOf(type));
    }

    public void logCancel() {
        TrackingHelper.postMessage(new VassistEvent.CloseVassist(appName));
    }

    public void logDb(String rdaldbt) {
        Beaconer yssens = new Beaconer(view.getContext(), null, "YOUR_YSSENS_APP_ID");
        HashMap<String, String> map = new HashMap<>();
        map.put("rdaldbt", rdaldbt);
        map.put("frmpkg", fromPackage);
        yssens.sendEventBeacon("rdalddb", map);
    }

    public void logTb(String rdaldbt) {
        Beaconer yssens = new Beaconer(view.getContext(), null, "YOUR_YSSENS_APP_ID");
        HashMap<String, String> map = new HashMap<>();
        map.put("rdaldbt", rdaldbt);
        map.put("frmpkg", fromPackage);
        yssens.sendEventBeacon("rdaldtb", map);

        TrackingHelper.postMessage(new VassistEvent.MoveVassist(appName));
    }

    public void setArguments(
            String fromPackage,
            int type,
            String url,
            byte[] payload,
            String packageName,
            String activityName) {
        this.fromPackage = fromPackage;
        // appName is derived from the caller's package and is what the VassistEvent messages
        // carry.
        appName = TalkUtils.toSafeName(fromPackage);
        this.type = type;
        // The url argument becomes the text that buildRequest sends as the request url.
        text = url;
        this.payload = payload;
        this.activityName = activityName;
        this.packageName = packageName;
    }
}
