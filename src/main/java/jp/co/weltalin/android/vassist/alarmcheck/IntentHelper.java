/*
 * Turns a query string into a launchable Intent and offers guarded ways to start activities.
 * createSpecIntent reads uri, type, class, category and extra values through QueryParams into an
 * IntentSpec. resolveIntent then tries the first package value before the first action value, and
 * buildIntent applies the spec, returning the intent only if some activity can handle it. The
 * remaining helpers check launchability, open URLs, the alarm app or the store, and route starts
 * through methods that catch exceptions and report success as a boolean.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.download.IntParser;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;

public class IntentHelper {
    public static Intent createSpecIntent(Context context, String queryString) {
        QueryParams params = new QueryParams(queryString);

        // The code treats a null list as an absent key, so every use below checks for null before
        // reading from it.
        List<String> dataUriValues = params.getValues("uri");
        List<String> mimeTypeValues = params.getValues("type");
        List<String> classNameValues = params.getValues("class");
        List<String> categoryValues = params.getValues("category");
        List<String> extraValues = params.getValues("extra");
        List<Extra> extras = new ArrayList<Extra>();
        int num = extraValues != null ? extraValues.size() : 0;
        for (int i = 0; i < num; ++i) {
            String extra = extraValues.get(i);
            // Each extra is "key,value,type"
            String[] t = TextUtils.split(extra, ",");
            // Entries with any other field count are dropped, so a value cannot itself contain a
            // comma; "count,3,int" becomes key count, value 3, type int, while "count,3" is
            // ignored.
            if (t != null && t.length == 3) {
                String key = t[0];
                String value = t[1];
                String type = t[2];
                extras.add(new Extra(key, value, type));
            }
        }
        IntentSpec spec = new IntentSpec(dataUriValues, mimeTypeValues, classNameValues, categoryValues, extras);

        List<String> packageNames = params.getValues("package");
        List<String> actionNames = params.getValues("action");
        // Package and action stay out of the spec because they decide how the base intent is
        // created rather than what it carries.
        Intent intent = resolveIntent(context, packageNames, actionNames, spec);
        return intent;
    }

    /**
     * Only the first value of each list is tried, and empty strings are skipped. A package that
     * yields no resolvable intent falls back to the action; null means neither source produced
     * one.
     */
    public static Intent resolveIntent(Context context, List<String> packageNames, List<String> actionNames,
            IntentSpec intentSpec) {
        Intent intent = null;
        if (packageNames != null) {
            String packageName = packageNames.get(0);
            if (!"".equals(packageName)) {
                intent = buildIntent(context, packageName, null, intentSpec);
                if (intent != null) {
                    return intent;
                }
            }
        }
        if (actionNames != null) {
            String actionName = actionNames.get(0);
            if (!"".equals(actionName)) {
                intent = buildIntent(context, null, actionName, intentSpec);
                if (intent != null) {
                    return intent;
                }
            }
        }
        return null;
    }

    private static Intent buildIntent(Context context, String packageName, String actionName, IntentSpec intentSpec) {
        Intent intent = null;
        // A package gives its launcher intent, which is null when the package has no launchable
        // activity; an action always gives a fresh intent, so only the package path can stop at
        // the null check.
        if (packageName != null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent(actionName);
        }
        if (intent == null) {
            return null;
        }
        if (intentSpec != null) {
            String dataUri = intentSpec.dataUri;
            if (!TextUtils.isEmpty(dataUri)) {
                intent.setData(Uri.parse(dataUri));
            }
            String mimeType = intentSpec.mimeType;
            if (!TextUtils.isEmpty(mimeType)) {
                // setData and setType each clear the other field, so the type is applied with
                // setDataAndType on the data already set, which keeps both.
                intent.setDataAndType(intent.getData(), mimeType);
            }
            String className = intentSpec.className;
            // A class name needs a package, so it is ignored on the action path.
            if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
                intent.setClassName(packageName, className);
            }
            List<String> cats = intentSpec.categories;
            if (cats != null) {
                for (int i = 0; i < cats.size(); ++i) {
                    if (!TextUtils.isEmpty(cats.get(i))) {
                        intent.addCategory(cats.get(i));
                    }
                }
            }
            List<Extra> extras = intentSpec.extras;
            int num = extras != null ? extras.size() : 0;
            for (int i = 0; i < num; ++i) {
                Extra e = extras.get(i);
                String type = e.type;
                // Type names are matched exactly and case-sensitively; an unrecognised name such
                // as "Integer" adds no extra.
                if ("String".equals(type)) {
                    intent.putExtra(e.key, e.value);
                } else if ("int".equals(type)) {
                    intent.putExtra(e.key, IntParser.parseInt(e.value, 0));
                } else if ("float".equals(type)) {
                    intent.putExtra(e.key, IntParser.parseFloat(e.value, 0));
                } else if ("double".equals(type)) {
                    intent.putExtra(e.key, IntParser.parseDouble(e.value, 0));
                } else if ("long".equals(type)) {
                    intent.putExtra(e.key, IntParser.parseLong(e.value, 0));
                } else if ("boolean".equals(type)) {
                    intent.putExtra(e.key, IntParser.parseBoolean(e.value, false));
                } else if ("String[]".equals(type)) {
                    // Array types split the value on ";", so "ids,1;2;3,int[]" becomes an int
                    // array of 1, 2 and 3, with each element parsed like the scalar of its type.
                    intent.putExtra(e.key, TextUtils.split(e.value, ";"));
                } else if ("int[]".equals(type)) {
                    String[] t = TextUtils.split(e.value, ";");
                    int[] vs = new int[t.length];
                    for (int j = 0; j < vs.length; ++j) {
                        vs[j] = IntParser.parseInt(t[j], 0);
                    }
                    intent.putExtra(e.key, vs);
                } else if ("float[]".equals(type)) {
                    String[] t = TextUtils.split(e.value, ";");
                    float[] vs = new float[t.length];
                    for (int j = 0; j < vs.length; ++j) {
                        vs[j] = IntParser.parseFloat(t[j], 0);
                    }
                    intent.putExtra(e.key, vs);
                } else if ("double[]".equals(type)) {
                    String[] t = TextUtils.split(e.value, ";");
                    double[] vs = new double[t.length];
                    for (int j = 0; j < vs.length; ++j) {
                        vs[j] = IntParser.parseDouble(t[j], 0);
                    }
                    intent.putExtra(e.key, vs);
                } else if ("long[]".equals(type)) {
                    String[] t = TextUtils.split(e.value, ";");
                    long[] vs = new long[t.length];
                    for (int j = 0; j < vs.length; ++j) {
                        vs[j] = IntParser.parseLong(t[j], 0);
                    }
                    intent.putExtra(e.key, vs);
                } else if ("boolean[]".equals(type)) {
                    String[] t = TextUtils.split(e.value, ";");
                    boolean[] vs = new boolean[t.length];
                    for (int j = 0; j < vs.length; ++j) {
                        vs[j] = IntParser.parseBoolean(t[j], false);
                    }
                    intent.putExtra(e.key, vs);
                }
            }
        }
        // The finished intent, including its categories and data, must match at least one
        // activity; otherwise null lets resolveIntent try the next source.
        if (canResolveIntent(context, intent)) {
            return intent;
        }
        return null;
    }

    /**
     * Lists installed apps other than this one that have a launcher intent, the same test
     * launchPackage relies on.
     */
    public static List<ApplicationInfo> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo appInfo : apps) {
            if (appInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            Intent intent = packageManager.getLaunchIntentForPackage(appInfo.packageName);
            if (intent != null) {
                result.add(appInfo);
            }
        }
        return result;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> x = pm.queryIntentActivities(intent, 0);

        return x != null && x.size() > 0;
    }

    /**
     * Returns true only for packages with a launcher intent, so an installed package without one
     * reads as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return intent != null;
    }

    /**
     * The intent is restricted to one package; if that package is missing or cannot handle
     * SET_ALARM, startActivitySafely swallows the failure and nothing is shown.
     */
    public static void openAlarmApp(Context context) {
        Intent intent = new Intent("android.intent.action.SET_ALARM");
        intent.setPackage("jp.co.weltalin.android.yalarm");
        startActivitySafely(context, intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // A specific browser package is targeted only when it is launchable; otherwise any VIEW
        // handler in the BROWSABLE category may open the URL, and a toast appears when none
        // starts.
        if (IntentHelper.isAppInstalled(context, "jp.co.weltalin.android.ybrowser")) {
            intent.setPackage("jp.co.weltalin.android.ybrowser");
        }
        if (!startActivitySafely(context, intent)) {
            Toast.makeText(context, R.string.toast_open_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openPlayStore(Context context, String appId) {
        openPlayStoreWithReferrer(context, appId, "vassist");
    }

    public static void openPlayStoreWithReferrer(Context context, String appId, String referrer) {
        // A null or empty referrer falls back to "vassist", so the store URI always carries a
        // referrer parameter.
        String ref = !TextUtils.isEmpty(referrer) ? referrer : "vassist";
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appId + "&referrer=" + ref));
        if (!startActivitySafely(context, marketIntent)) {
            CharSequence toastMsg = "Google Playアプリがインストールされていません。";
            Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception from starting, such as no matching activity, is caught and turned into false.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean launchPackageForResult(Activity activity, String packageName, int requestCode) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return startActivityForResultSafely(activity, intent, requestCode);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // NEW_TASK is added because the context may not be an Activity, and starting from one
            // without it throws; this also changes the caller's intent object. A null intent fails
            // here and returns false, which covers launchPackage for packages without a launcher
            // intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean launchPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        return startActivitySafely(context, intent);
    }

    /**
     * Value Object
     */
    public static class IntentSpec {
        public String dataUri;
        public String mimeType;
        public String className;
        public List<String> categories;
        public List<Extra> extras;

        /**
         * Keeps only the first value of each single-valued list and leaves the field null when the
         * key was absent; categories and extras keep the passed list objects.
         */
        public IntentSpec(List<String> dataUriValues, List<String> mimeTypeValues, List<String> classNameValues,
                List<String> categoryValues, List<Extra> extraList) {
            if (dataUriValues != null) {
                this.dataUri = dataUriValues.get(0);
            }
            if (mimeTypeValues != null) {
                this.mimeType = mimeTypeValues.get(0);
            }
            if (classNameValues != null) {
                this.className = classNameValues.get(0);
            }
            this.categories = categoryValues;
            this.extras = extraList;
        }
    }

    /**
     * Value Object
     */
    public static class Extra {
        public String key;
        public String value;
        public String type;

        /**
         * Holds the raw strings; the value is parsed according to type only in buildIntent.
         */
        public Extra(String k, String v, String t) {
            key = k;
            value = v;
            type = t;
        }
    }
}
