/*
 * Runs update checks as queued background work under job id 1002. Download requests carry the
 * update.xml URL and settings as extras; they fetch the file with OkHttp, save it through the
 * shared VersionChecker and broadcast whether an update was found. Show-dialog requests look up
 * the stored update data and, if there is any, broadcast it with the caller's extras to the
 * receiver class kept by setDefaultReceiver. The static versionStore is created on the first
 * onHandleWork call and used by every later step.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.common.SignatureUtils;
import jp.co.weltalin.android.vassist.data.repository.DebugConfig;
import jp.co.weltalin.android.vassist.data.repository.DebugHttpRepository;
import jp.co.weltalin.android.vassist.presentation.model.receiver.VersionCheckReceiver;
import jp.co.weltalin.android.vassist.image.SharedHttpClient;

/**
 * update.xml のダウンロードとアップデートダイアログの表示要求を処理するサービス
 */
public class YVersionCheckIntentService extends JobIntentService {

    private static final String TAG = YVersionCheckIntentService.class.getSimpleName();

    /** 差し替え可能なBroadcastReceiverのクラス */
    private static Class<? extends VersionCheckReceiver2> defaultReceiverClass;

    /** ダイアログ表示要求を処理済みかどうか */
    private boolean dialogShown = false;

    /**
     * Both fields are set from each download intent in onHandleWork just before downloadUpdateXml
     * reads them.
     */
    private String updateUrl;
    private int timeoutMsec;

    // アップデート情報を永続化/復元する
    private static VersionChecker versionStore;


    /**
     * アップデートダイアログの表示を要求する
     */
    public static void showDialog(Activity activity) {
        // Uses the horizontal layout and lets the dialog open the clicked button's URL.
        enqueueShowDialog(activity, false, false);
    }

    /**
     * アップデートダイアログの表示を要求する
     */
    public static void enqueueShowDialog(Activity activity, boolean isVertical, boolean skipButtonAction) {
        Intent intent = new Intent(activity, YVersionCheckIntentService.class);
        intent.setAction("jp.co.weltalin.android.vassist.extra.common.versioncheck.showupdatedialog");
        intent.putExtra("is_vertical", isVertical);
        // ボタンの URL を開く処理を行わない場合 true
        intent.putExtra("skip_button_action", skipButtonAction);
        // ダイアログを閉じた時点で呼び出し元 Activity に戻る
        intent.putExtra("calling_activity_name", activity.getClass().getName());
        dispatchIntent(activity.getApplicationContext(), intent);
    }

    /**
     * 送信先のBroadcastReceiverを指定する.<br/>
     */
    public static void setDefaultReceiver(Class<? extends VersionCheckReceiver2> receiverClass) {
        // 最初に指定されたクラスのみ有効
        if (defaultReceiverClass == null) {
            defaultReceiverClass = receiverClass;
        }
    }

    /**
     * 指定されたアクションを持つ、BroadcastReceiver宛てのIntentを生成して返す.<br/>
     * BroadcastReceiverが指定されていない場合は VersionCheckReceiver2 宛てになる.
     */
    private Intent createActionIntent(String action) {
        Intent intent;
        // dispatchIntent registers VersionCheckReceiver before queuing work, so the
        // VersionCheckReceiver2 fallback applies only when no receiver class has been set in this
        // process.
        if (defaultReceiverClass != null) {
            intent = new Intent(getApplicationContext(), defaultReceiverClass);
        } else {
            intent = new Intent(getApplicationContext(), VersionCheckReceiver2.class);
        }
        intent.setAction(action);
        return intent;
    }

    private void downloadUpdateXml() {
        // An empty or null URL ends the download with no completion broadcast.
        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }
        // The shared client is copied through newBuilder, so these timeouts do not change it; one
        // value serves as both connect and read timeout.
        OkHttpClient.Builder httpClientBuilder = SharedHttpClient.getClient().newBuilder();
        httpClientBuilder.connectTimeout(timeoutMsec, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(timeoutMsec, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = httpClientBuilder.build();
        // The URL passes through DebugHttpRepository.normalizeUrl with the DebugConfig.debug flag
        // before the request is built.
        Request request = new Request.Builder().url(new DebugHttpRepository(DebugConfig.debug).normalizeUrl(updateUrl)).build();
        // try-with-resources closes the response. A non-success status saves nothing and sends no
        // broadcast, and an IOException ends the download the same way.
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // The whole body is read into a string and saved before the broadcast, so
                // getVersionData(false) in broadcastDownloadCompleted sees the new content.
                versionStore.saveUpdateXml(response.body().string());
                broadcastDownloadCompleted();
            }
        } catch (IOException e) {
            // XMLが取得できなかった場合は終了
        }
    }

    private static void enqueueIntent(Context context, Intent intent) {
        // 1002: ジョブID
        JobIntentService.enqueueWork(context, YVersionCheckIntentService.class, 1002, intent);
    }

    /**
     * デフォルト値 (ダウンロード間隔1日、プリアナウンス間隔7日、タイムアウト10秒) でダウンロード用 Intent を作成する
     */
    public static Intent createDownloadIntent(Context context, String updateXmlUrl) {
        return buildDownloadIntent(
                context,
                updateXmlUrl,
                86400000L,
                604800000L,
                10000,
                false);
    }

    /**
     * @param context Intent の作成と設定の保存に使う Context
     * @param updateXmlUrl update.xml の URL
     * @param downloadIntervalMsec ダウンロード間隔 (ミリ秒)
     * @param preannounceIntervalMsec プリアナウンスを出す間隔 (ミリ秒)
     * @param timeoutMsec HTTPアクセス時のタイムアウト (ミリ秒)
     * @param ignoreCanceled キャンセルされたバージョンを無視するかどうか
     */
    public static Intent buildDownloadIntent(
            Context context,
            String updateXmlUrl,
            long downloadIntervalMsec,
            long preannounceIntervalMsec,
            int timeoutMsec,
            boolean ignoreCanceled) {

        // Outside debug builds an interval under 3,600,000 ms is rejected; for example 1,800,000
        // ms (30 minutes) throws. The interval is only saved in VersionPrefs and is not put into
        // the intent.
        if (!SignatureUtils.isDebugBuild(context) && (downloadIntervalMsec < 60*60*1000)) {
            throw new IllegalArgumentException("You must set download interval longer than one hour.");
        }
        // ダウンロード間隔を1日と比較する
        int intervalComparison = (downloadIntervalMsec < 86400000L) ? -1 : (downloadIntervalMsec == 86400000L) ? 0 : 1;
        // Settings are persisted here even if the returned intent is never sent.
        new VersionPrefs(context).saveUpdateSettings(
            updateXmlUrl,
            downloadIntervalMsec,
            preannounceIntervalMsec,
            timeoutMsec,
            ignoreCanceled);
        // ダウンロード設定をインテントに保持させる
        Intent intent = new Intent(context, YVersionCheckServiceReceiver.class);
        // The key spelled "udpate_xml_url" must match the read in onHandleWork.
        intent.putExtra("udpate_xml_url", updateXmlUrl);
        // The receiver forwards this intent to the service, where onHandleWork reads these extras
        // with defaults of 604800000 ms and false.
        intent.putExtra("preannounce_interval_msec", preannounceIntervalMsec);
        intent.putExtra("ignore_canceled_version", ignoreCanceled);
        // The timeout is an int extra, and onHandleWork reads it with getIntExtra, defaulting to 10000.
        intent.putExtra("timeout_msec", timeoutMsec);
        return intent;
    }

    /**
     * 保存済みの update.xml を開く
     */
    public static InputStream loadUpdateXml(Context context) {
        return VersionChecker.openUpdateFile(context);
    }

    private YVersionData getVersionData(boolean useCache) {
        return versionStore.getUpdateInfo(useCache);
    }

    private void broadcastDownloadCompleted() {
        // Resetting dialogShown makes the next show request read the update data with useCache
        // false.
        dialogShown = false;
        Intent intent = createActionIntent("jp.co.weltalin.android.vassist.extra.common.versioncheck.downloadcompleted");
        // found_update is false when no update data is returned; version_info is attached only
        // when it is true.
        YVersionData updateInfo = getVersionData(false);
        if (updateInfo != null) {
            intent.putExtra("found_update", true);
            intent.putExtra("version_info", updateInfo);
        } else {
            intent.putExtra("found_update", false);
        }
        sendBroadcast(intent);
    }

    /**
     * 受信側に VersionCheckReceiver を指定して、サービスに Intent を渡す
     */
    public static void dispatchIntent(Context context, Intent intent) {
        // setDefaultReceiver keeps only the first class, so a receiver set earlier stays in effect
        // over VersionCheckReceiver.
        setDefaultReceiver(VersionCheckReceiver.class);
        enqueueIntent(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // versionStore is static and created lazily here; downloadUpdateXml and getVersionData
        // rely on this having run first.
        if (versionStore == null) {
            versionStore = VersionChecker.getInstance(getApplicationContext());
        }
        String action = intent.getAction();
        if ("jp.co.weltalin.android.vassist.extra.common.versioncheck.showupdatedialog".equals(action)) {
            // The first show request after a download, or in a new service instance, passes
            // useCache false; later ones pass true.
            YVersionData updateInfo = getVersionData(dialogShown);
            if (updateInfo != null) {
                Intent alertIntent = createActionIntent("jp.co.weltalin.android.vassist.extra.common.versioncheck.showupdatedialog");
                Bundle arguments = intent.getExtras();
                // The caller's extras are copied, so the broadcast carries is_vertical,
                // skip_button_action and calling_activity_name alongside version_info.
                alertIntent.putExtras(arguments);
                alertIntent.putExtra("version_info", updateInfo);
                sendBroadcast(alertIntent);
            }
            // dialogShown is set even when no update data was found.
            dialogShown = true;
        } else if (("jp.co.weltalin.android.vassist.extra.common.versioncheck.DOWNLOAD_CRON".equals(action))
                 || "jp.co.weltalin.android.vassist.extra.common.versioncheck.DOWNLOAD_IMMEDIATELY".equals(action)) {
            // The scheduled and immediate download actions read the same extras; missing
            // preannounce and ignore-canceled values fall back to 604800000 ms and false.
            updateUrl = intent.getStringExtra("udpate_xml_url");
            timeoutMsec = intent.getIntExtra("timeout_msec", 10000);
            versionStore.setPreannounceInterval(intent.getLongExtra("preannounce_interval_msec", 604800000L));
            versionStore.setIgnoreCanceled(intent.getBooleanExtra("ignore_canceled_version", false));
            // update.xml をダウンロードする
            downloadUpdateXml();
        }
    }
}
