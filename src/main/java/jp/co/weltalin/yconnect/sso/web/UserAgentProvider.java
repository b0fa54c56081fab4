/*
 * Builds a user agent string made of the WebView default, then " YJApp-ANDROID ", the package
 * name, "/" and the app's version name.
 */
package jp.co.weltalin.yconnect.sso.web;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import jp.co.weltalin.yconnect.data.util.CookieUtil;

public class UserAgentProvider {
    public static String buildUserAgent(Context context) {
        // A temporary WebView supplies the default agent and is destroyed at once; creating it
        // requires the main thread.
        final WebView webview = new WebView(context);
        CookieUtil.setAcceptCookies(webview, true);
        String defaultUA = webview.getSettings().getUserAgentString();
        webview.destroy();
        StringBuilder sb = new StringBuilder();
        sb.append(defaultUA);
        sb.append(" YJApp-ANDROID ");
        String packageName = context.getPackageName();
        sb.append(packageName);
        sb.append("/");
        // If the package is not found, the version is skipped and the string ends with "/".
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            sb.append(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return sb.toString();
    }
}
