/*
 * Lists the package names of installed apps whose signing certificate hash matches the value
 * SignatureVerifier expects, checking each installed application in turn.
 */
package jp.co.weltalin.yconnect.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppFinder {
    /**
     * 期待する署名を持つインストール済みアプリを返す
     * @param context    find 処理に使用するアプリケーションコンテキスト
     * @return           期待する署名を持つアプリのパッケージ名を格納する {@link List}
     */
    public static List<String> getSignedPackageNames(Context context) {
        // 署名のハッシュ値による判定を行う。
        List<ApplicationInfo> installedApps = context.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        // The result keeps the order that PackageManager returned and is empty, not null, when no
        // app matches.
        List<String> packageNames = new ArrayList<String>();
        for (ApplicationInfo app : installedApps) {
            if (SignatureVerifier.INSTANCE.hasExpectedSignature(context, app.packageName)) {
                packageNames.add(app.packageName);
            }
        }
        return packageNames;
    }
}
