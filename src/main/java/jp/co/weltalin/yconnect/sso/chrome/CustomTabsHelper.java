/*
 * Finds a Chrome package that serves Custom Tabs, decides whether that browser may be used, and
 * opens URLs in Custom Tabs. The static checks all share one cached package name, which
 * getCustomTabsPackageName fills on the first match. isChromeUsable, isChromeVersionSupported,
 * isChromeAvailable and shouldUseCustomTabs build on that lookup. The singleton's warmUp binds to
 * the Custom Tabs service, creates a session, asks it to prefetch a URI and reports the outcome to
 * a WarmUpListener. launchCustomTabsWithFlags builds its intent from that session; before any
 * warm-up has connected, the session is null and the tab opens without one.
 */
package jp.co.weltalin.yconnect.sso.chrome;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.yconnect.util.AppLogger;

public class CustomTabsHelper {

    private static final String TAG = "a";

    /**
     * Only these three packages are accepted. They are matched in the order the package manager
     * returns its services, not in array order.
     */
    private static final String[] CHROME_PACKAGES = {
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.dev"
    };

    /**
     * Set on the first successful lookup and never reset in this class, so later calls skip the
     * package manager. A null result is not cached, so a failed lookup is repeated on the next
     * call.
     */
    private static String cachedPackageName;

    /**
     * Created lazily by getInstance. The session and listener it holds are shared by every caller
     * of the singleton.
     */
    private static CustomTabsHelper instance;

    /**
     * Written by the service connection callback in warmUp and read when launching. It stays null
     * until a warm-up connects.
     */
    private CustomTabsSession customTabsSession;
    /**
     * Held only until notifyResult reports. It is then set to null, so each warm-up delivers at
     * most one result through this field.
     */
    private WarmUpListener listener;
    /**
     * Kept weak so the long-lived singleton does not hold the caller's context alive. It is used
     * only to unbind after the connection is made.
     */
    private WeakReference<Context> weakContext;

    // シングルトンのインスタンスを返す
    public static CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }

        return instance;
    }

    /**
     * 利用可能なブラウザのパッケージを返す<br>
     * CustomTabsに対応するサービスのうち、CHROME_PACKAGESに含まれる最初のパッケージを使う
     *
     * @return 利用可能なブラウザのパッケージ名
     */
    public static String getCustomTabsPackageName(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so only a nonempty cached name
        // short-circuits the query.
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        PackageManager pm = context.getPackageManager();
        // Finds every installed service that handles the Custom Tabs service action; flags 0 apply
        // no filtering options.
        List<ResolveInfo> resolvedServices = pm.queryIntentServices(intent, 0);

        if (resolvedServices == null) {
            return null;
        }

        // 対応サービスの中からCHROME_PACKAGESに含まれるものを探す
        Set<String> packagesSupportingCustomTabs = new HashSet<>(Arrays.asList(CHROME_PACKAGES));
        // Example: if the query returns a service from "com.chrome.dev" before one from
        // "com.android.chrome", the dev package wins and is cached because it comes first.
        for (ResolveInfo resolvedService : resolvedServices) {
            ServiceInfo serviceInfo = resolvedService.serviceInfo;
            if (serviceInfo == null) {
                continue;
            }
            if (packagesSupportingCustomTabs.contains(serviceInfo.packageName)) {
                String packageNameToUse = serviceInfo.packageName;
                AppLogger.debug(TAG, "packageNameToUse: " + packageNameToUse);
                cachedPackageName = packageNameToUse;
                return packageNameToUse;
            }
        }

        return null;
    }

    /**
     * com.android.chromeの場合、更新済みのシステムアプリであれば使用可能とみなす<br>
     * それ以外のパッケージは常に使用可能とみなす
     */
    public static boolean isChromeUsable(Context context) {
        String packageName = getCustomTabsPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Only stable Chrome must carry FLAG_UPDATED_SYSTEM_APP. A preinstalled copy that was
        // never updated gives false, and so does a failed lookup. The beta and dev packages are
        // accepted as soon as they are found.
        if (packageName.equals("com.android.chrome")) {
            try {
                ApplicationInfo applicationInfo =
                        context.getPackageManager().getApplicationInfo(packageName, 0);
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    // 更新済みのシステムアプリの場合
                    return true;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                AppLogger.debug(TAG, "failed to get status.");
            }
            AppLogger.debug(TAG, "\"" + packageName + "\" has not updated.");
            return false;
        }

        return true;
    }

    /**
     * Chromeが利用可能かどうかを返す<br>
     * {@link CustomTabsHelper#isChromeVersionSupported}を満たし、Oreo以降であれば利用可能とする<br>
     * Oreo未満の場合は{@link CustomTabsHelper#isChromeUsable}の結果による
     *
     * @return Chromeが利用可能かどうか
     */
    public static boolean isChromeAvailable(Context context) {
        // The version check comes first. On Oreo (API 26) and later, a supported version is
        // enough; below that, isChromeUsable also decides. Example: Chrome 44 on API 30 gives
        // false, and an un-updated preinstalled Chrome 80 on API 24 also gives false.
        if (!isChromeVersionSupported(context)) {
            return false;
        }

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            return true;
        }

        return isChromeUsable(context);
    }

    /**
     * YJLoginSDKがサポートしているChromeのバージョン(45以上)になっているかを返す
     * 利用可能な場合にはtrue, そうでない場合にはfalseを返す
     *
     * @return Chromeのバージョン要件を満たしているかどうか
     */
    public static boolean isChromeVersionSupported(Context context) {
        String packageName = getCustomTabsPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            AppLogger.debug(TAG, "versionName: " + versionName);

            // Only the major number before the first dot is compared. Example: "45.0.2454.94"
            // gives 45, which passes; "44.0.1" gives 44, which fails. Only NameNotFoundException
            // is caught here, so a null or non-numeric versionName throws to the caller.
            String[] elementsVersionName = versionName.split("\\.", 0);

            final int MIN_VERSION = 45;
            return MIN_VERSION <= Integer.parseInt(elementsVersionName[0]);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debug(TAG, "failed get app version.");
            return false;
        }
    }

    /**
     * forceCustomTabsがtrue、またはChromeが利用可能な場合にtrueを返す
     *
     * @return Chromeを利用するかどうか
     */
    public static boolean shouldUseCustomTabs(Context context, boolean forceCustomTabs) {
        // Forcing skips every check, including whether any Custom Tabs package exists.
        if (forceCustomTabs) {
            return true;
        }

        return isChromeAvailable(context);
    }

    /**
     * ChromeのCustomTabsが利用できるようにwarming upを行い、結果をlistenerに通知する
     */
    public void warmUp(Context context, final Uri uri, WarmUpListener listener) {
        AppLogger.debug(TAG, "Start ChromeCustomTabs warming up.");
        String packageName = getCustomTabsPackageName(context);

        // With no package, failure is reported synchronously to the argument listener, and no
        // state is stored.
        if (packageName == null) {
            AppLogger.debug(TAG, "Chrome's packageName is not found.");
            listener.onWarmUpFailed();
            return;
        }

        // The context and listener are stored before binding because the connection callback reads
        // them from these fields, not from the arguments.
        weakContext = new WeakReference<>(context);
        this.listener = listener;
        boolean result = CustomTabsClient.bindCustomTabsService(
                context,
                packageName,
                new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                        // Warms up the browser process (flags 0); the session created next is the
                        // one later used for launching.
                        client.warmup(0);

                        // Both callback methods are empty, so navigation and extra events from the
                        // session are ignored.
                        customTabsSession = client.newSession(
                                new CustomTabsCallback() {
                                    @Override
                                    public void extraCallback(String name, Bundle extras) {

                                    }

                                    @Override
                                    public void onNavigationEvent(int navigationEvent, Bundle extras) {

                                    }
                                }
                        );

                        // The result is reported before unbinding. The session field keeps the new
                        // session after unbinding, for launchCustomTabsWithFlags.
                        notifyResult();
                        unbindContext();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }

                    private void notifyResult() {
                        // A null field means the result for this warm-up was already delivered, so
                        // nothing is reported a second time.
                        if (CustomTabsHelper.this.listener == null) {
                            AppLogger.error(TAG, "listener has been released.");
                            return;
                        }

                        // Success requires both a session and mayLaunchUrl accepting the URI; any
                        // other case reports failure.
                        if (customTabsSession != null && customTabsSession.mayLaunchUrl(uri, null, null)) {
                            CustomTabsHelper.this.listener.onWarmUpSucceeded();
                        } else {
                            CustomTabsHelper.this.listener.onWarmUpFailed();
                        }

                        // 通知後にlistenerを解放する
                        CustomTabsHelper.this.listener = null;
                    }

                    private void unbindContext() {
                        if (weakContext == null) {
                            AppLogger.info(TAG, "weakContext has been released.");
                            return;
                        }

                        // The weak reference may already be cleared if the caller's context was
                        // collected, and then unbinding is skipped.
                        Context localContext = weakContext.get();
                        if (localContext == null) {
                            AppLogger.info(TAG, "context has been released.");
                            return;
                        }

                        // unbindService throws for a connection that is not registered; that
                        // RuntimeException is logged instead of propagated.
                        try {
                            localContext.unbindService(this);
                        } catch (RuntimeException ex) {
                            AppLogger.info(TAG, "Failed to unbind CustomTabsServiceConnection");
                        }

                        // Cleared so that a later callback on this connection does not try to
                        // unbind again.
                        weakContext = null;
                    }
                }
        );

        // A failed bind is reported right away to the argument listener.
        if (!result) {
            AppLogger.debug(TAG, "Failed to bind CustomTabsService.");
            listener.onWarmUpFailed();
        }
    }

    /**
     * The default launch adds FLAG_ACTIVITY_NO_HISTORY, so the tab's activity is not kept in
     * history once the user leaves it.
     */
    public void launchCustomTabs(Context context, String packageName, Uri uri) {
        launchCustomTabsWithFlags(
                context, packageName, uri, Arrays.asList(Intent.FLAG_ACTIVITY_NO_HISTORY));
    }

    public void launchCustomTabsWithFlags(
            Context context, String packageName, Uri uri, List<Integer> flags) {
        AppLogger.info(TAG, "perform ChromeCustomTabs.");

        CustomTabsIntent customTabsIntent =
                new CustomTabsIntent.Builder(customTabsSession).build();
        // Pins the intent to the given browser package instead of letting the system choose a
        // handler.
        customTabsIntent.intent.setPackage(packageName);

        // A null list adds no flags; otherwise each element is ORed into the intent's flags.
        if (flags != null) {
            for (Integer flag : flags) {
                customTabsIntent.intent.addFlags(flag);
            }
        }

        customTabsIntent.launchUrl(context, uri);
    }
}
