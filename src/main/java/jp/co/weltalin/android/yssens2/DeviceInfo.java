/*
 * Gathers device, app and network facts for the sensor SDK as plain strings, and checks the keys
 * and values that callers want to attach to ULT parameters. Most device getters read the shared
 * application context from the AppConfig singleton. When a service, permission or package is
 * missing, they return a fixed string such as "", "NA" or "OTHER" instead of throwing. The three
 * validators share one shape: they check for null or empty first, then apply their rules in order.
 * The first failing rule builds the message, which goes to Utils.logSdkError before the validator
 * returns false.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 共通して利用する処理を集約したクラスです
 */
final class DeviceInfo
{
    /**
     * Exact key names that isValidPageParamKey refuses. Matching is case-sensitive equality, so
     * "AID" passes while "aid" is rejected.
     */
    protected static final String[] RESERVED_PARAMS = { "ltarget", "_p", "viewtime", "scrnpos",
        "aid", "appv", "dpr" };

    /**
     * Returns the versionName of the app's own package. It returns "" when the PackageManager is
     * missing or when the lookup throws NameNotFoundException, which is logged.
     */
    static String getAppVersion()
    {
        String str = "";

        try
        {
            final PackageManager packageManager =
                                                    AppConfig.getInstance().appContext.getPackageManager();
            if( packageManager == null )
            {
                return "";
            }

            final PackageInfo packageInfo = packageManager.getPackageInfo(
                                                                           AppConfig.getInstance().appContext.getPackageName(),
                                                                           0 );

            if( packageInfo == null )
            {
                return "";
            }

            str = packageInfo.versionName;
        }
        catch( final android.content.pm.PackageManager.NameNotFoundException e )
        {
            Utils.logDebug( "パッケージビルドバージョン取得に失敗しました" );
            Utils.logException( "YSSensULTUtil.getAppVersion", e );
        }
        return str;
    }

    /**
     * Does the same lookup as getAppVersion but takes the context as an argument and returns the
     * integer versionCode as decimal text, so 42 becomes "42". A failed lookup is logged and
     * yields "".
     */
    static String getAppVersionCode(Context context)
    {
        String versionCode = "";
        try
        {
            versionCode = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }
        catch( android.content.pm.PackageManager.NameNotFoundException e )
        {
            Utils.logException( "YSSensULTUtil.getAppVersionCode", e );
        }
        return versionCode;
    }

    static String toOnOff( boolean value )
    {
        return value ? "on" : "off";
    }

    /**
     * ULTのキーとして設定が可能かどうかを判別します
     * 
     * @param key ULTでの設定に利用したいキー名
     * @return false:設定不能 true:設定可能
     */
    public static boolean isValidParamKey( String key )
    {
        // Rules run in this order and the first hit wins: null or empty; a leading underscore on
        // anything other than "_p", "_err_mtd" and "_err_st"; length over 8; then control
        // characters. For example, "_x" fails on the underscore rule even though it is short.
        StringBuilder sb = new StringBuilder( "ULTキーとして" );
        // 引数の数値がnullであるかどうか
        String errMsg;
        boolean res = false;
        if( key == null || key.equals( "" ) )
        {
            errMsg = "ULTキーとしてnullまたは空文字は設定できません。";
        }
        else if( key.startsWith( "_" ) && !key.equals( "_p" ) && !key.equals( "_err_mtd" )
                 && !key.equals( "_err_st" ) )
        {
            sb.append( "アンダーバー「_」で始まる文字列（" ).append( key ).append( "）は設定できません。" );
            errMsg = sb.toString();
        }
        // 引数の値の文字数が一定以上であるかどうか
        else if( key.length() > 8 )
        {
            // A key of exactly 8 characters is still accepted; a 9-character key such as
            // "abcdefghi" lands here.
            sb.append( "8文字より大きい文字列（" ).append( key ).append( "）は設定できません。" );
            errMsg = sb.toString();
        }
        // 引数の数値に制御文字が含まれているかどうか
        else if( hasControlChar( key ) )
        {
            // hasControlChar is reached only after the null check above, so key is never null
            // here.
            sb.append( "制御文字（" ).append( key ).append( "）は設定できません。" );
            errMsg = sb.toString();
        }
        else
        {
            res = true;
            errMsg = "";
        }
        if( !res )
        {
            // Only rejected keys reach logSdkError, under the PRMCONTEXT category, with the
            // message built in the branch that failed.
            Utils.logSdkError( Utils.UsageErrorCategory.USAGE, Utils.LogCategory.PRMCONTEXT, errMsg );
        }
        return res;
    }

    /**
     * 電話の種類を判別します
     * 
     * @return CDMA, GSM, SIP または UNKNOWN
     * 
     */
    static String getPhoneTypeName()
    {
        // Returns "" when the telephony service is unavailable. Otherwise it maps getPhoneType()
        // to "CDMA", "GSM" or "SIP", and every other value, including PHONE_TYPE_NONE, to
        // "UNKNOWN".
        final TelephonyManager telephonyManager = (TelephonyManager)AppConfig.getInstance().appContext.getSystemService( Context.TELEPHONY_SERVICE );

        if( telephonyManager == null )
        {
            return "";
        }

        String str = "";
        final int phoneType = telephonyManager.getPhoneType();

        if( phoneType == TelephonyManager.PHONE_TYPE_CDMA )
        {
            str = "CDMA";
        }
        else if( phoneType == TelephonyManager.PHONE_TYPE_GSM )
        {
            str = "GSM";
        }
        else if( phoneType == TelephonyManager.PHONE_TYPE_SIP )
        {
            str = "SIP";
        }
        else
        {
            str = "UNKNOWN";
        }

        return str;
    }

    static String getAppLabel( Context context )
    {
        // Takes the context directly and has no fallback, unlike the AppConfig-based getters. The
        // label is resolved by PackageManager from the application info.
        CharSequence label = context.getPackageManager().getApplicationLabel( context.getApplicationInfo() );
        return label.toString();
    }
    /**
     * ULTのページパラメータキーとして設定が可能かどうかを判別します
     * 
     * @param key ULTでの設定に利用したいキー名
     * @return false:設定不能 true:設定可能
     */
    static boolean isValidPageParamKey( String key )
    {
        // Unlike isValidParamKey, there is no length or control-character check here. Only null or
        // empty keys, keys starting with "A_", and exact matches in RESERVED_PARAMS are refused. A
        // key such as "_p" passes isValidParamKey but is rejected here as reserved.
        StringBuilder sb = new StringBuilder( "ULTのページパラメータキーとして" );
        // 引数の数値がnullであるかどうか
        String errMsg;
        boolean res = false;
        if( key == null || key.equals( "" ) )
        {
            errMsg = "ULTのページパラメータキーとしてnullまたは空文字は設定できません。";
        }
        else if( key.startsWith( "A_" ) )
        {
            sb.append( "「A_」で始まる文字列（" ).append( key ).append( "）は予約語に含まれるため、設定できません。" );
            errMsg = sb.toString();
        }
        else
        {
            // Starts as accepted and flips to false on the first reserved-word match, after which
            // the loop stops.
            res = true;
            errMsg = "";
            for( String reservedWord : RESERVED_PARAMS )
            {
                if( key.equals( reservedWord ) )
                {
                    sb.append( " " ).append( key );
                    sb.append( " は予約語に含まれるため、設定できません。" );
                    errMsg = sb.toString();
                    res = false;
                    break;
                }
            }
        }
        if( !res )
        {
            Utils.logSdkError( Utils.UsageErrorCategory.USAGE, Utils.LogCategory.PRMCONTEXT, errMsg );
        }
        return res;
    }

    static String getScreenSize()
    {
        // Builds "<a>x<b>" from the default display's metrics, and returns "" if the window
        // service is unavailable.
        final WindowManager windowManager = (WindowManager)AppConfig.getInstance().appContext.getSystemService( Context.WINDOW_SERVICE );
        if( windowManager == null )
        {
            return "";
        }

        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics( metrics );

        final StringBuilder sb = new StringBuilder();

        // 画面の向きに応じて幅と高さの順序を決めます
        if( AppConfig.getInstance().getOrientation().equals( "0" ) )
        {
            // When AppConfig reports orientation "0", the raw width comes first; otherwise the
            // order is swapped. So metrics 1080 wide and 1920 high give "1080x1920" in the first
            // case and "1920x1080" in the second.
            sb.append( Integer.toString( metrics.widthPixels ) ).append( 'x' );
            sb.append( Integer.toString( metrics.heightPixels ) );
        }
        else
        {
            sb.append( Integer.toString( metrics.heightPixels ) ).append( 'x' );
            sb.append( Integer.toString( metrics.widthPixels ) );
        }

        return sb.toString();
    }

    /**
     * ULTのバリューとして設定が可能かどうかを判別します
     * 
     * @param value バリューとして設定したい文字列
     * @return false:設定不能 true:設定可能
     */
    public static boolean isValidValue( String value )
    {
        // Uses the same check order as isValidParamKey, without the underscore rule and with a
        // 300-character limit: a 300-character value passes and a 301-character one is rejected.
        final StringBuilder sb = new StringBuilder( "ULTバリューとして" );
        // 引数の数値がnullであるかどうか
        String errMsg;
        boolean res = false;
        if( value == null || value.equals( "" ) )
        {
            errMsg = "ULTバリューとしてnullまたは空文字は設定できません。";
        }
        // 引数の値が一定以上の値ではないかどうか
        else if( value.length() > 300 )
        {
            sb.append( "300文字より大きい文字列（" ).append( value ).append( "）は設定できません。" );
            errMsg = sb.toString();
        }
        // 引数の数値に制御文字が含まれているかどうか
        else if( hasControlChar( value ) )
        {
            sb.append( "制御文字（" ).append( value ).append( "）は設定できません。" );
            errMsg = sb.toString();
        }
        else
        {
            res = true;
            errMsg = "";
        }
        if( !res )
        {
            Utils.logSdkError( Utils.UsageErrorCategory.USAGE, Utils.LogCategory.PRMCONTEXT, errMsg );
        }
        return res;
    }

    // SIMオペレータ: 先頭3桁がMCC、それ以降がMNC

    static String getSimMnc()
    {
        // Needs a SIM operator string of at least 5 characters. The first three are taken as the
        // MCC and the rest as the MNC, so "12345" gives "45" and "123456" gives "456". A shorter,
        // empty or null operator string, or a missing telephony service, yields "".
        final TelephonyManager telephonyManager = (TelephonyManager)AppConfig.getInstance().appContext.getSystemService( Context.TELEPHONY_SERVICE );

        if( telephonyManager == null )
        {
            return "";
        }

        String mnc = "";
        final String simOperator = telephonyManager.getSimOperator();
        if( simOperator != null && ( !simOperator.equals( "" ) ) && simOperator.length() >= 5 )
        {
            mnc = simOperator.substring( 3 );
        }

        return mnc;
    }

    /**
     * 文字列内に制御文字が含まれているかどうかを調べる
     * 
     * @param value 調べたい文字列
     * @return boolean 制御文字を含んでいるかどうか（含んでいればtrue）
     */
    static boolean hasControlChar( String value )
    {
        // Tests each char with Character.isISOControl (U+0000 to U+001F and U+007F to U+009F) and
        // returns true on the first hit. The callers in this file run their null and empty checks
        // before calling it.
        for( Character c : value.toCharArray() )
        {
            if( Character.isISOControl( c ) )
            {
                return true;
            }
        }
        return false;
    }

    static String getSimMcc()
    {
        // Applies the same length rule as getSimMnc but keeps the first three characters, so
        // "12345" gives "123".
        final TelephonyManager telephonyManager = (TelephonyManager)AppConfig.getInstance().appContext.getSystemService( Context.TELEPHONY_SERVICE );

        if( telephonyManager == null )
        {
            return "";
        }

        String mcc = "";
        final String simOperator = telephonyManager.getSimOperator();
        if( simOperator != null && ( !simOperator.equals( "" ) ) && simOperator.length() >= 5 )
        {
            mcc = simOperator.substring( 0, 3 );
        }

        return mcc;
    }

    static String getNetworkName()
    {
        // Returns "NA" on every early exit: no context, no PackageManager, ACCESS_NETWORK_STATE
        // not granted (logged as an error), or no connectivity service. It also returns "NA" when
        // there is no connected active network; otherwise it returns the active network's type
        // name, such as "WIFI" or "MOBILE".
        if( AppConfig.getInstance().appContext == null )
        {
            return "NA";
        }

        String str = "NA";

        final PackageManager packageManager = AppConfig.getInstance().appContext.getPackageManager();
        if( packageManager == null )
        {
            return "NA";
        }

        final Integer res = Integer.valueOf( packageManager.checkPermission(
                                                                            android.Manifest.permission.ACCESS_NETWORK_STATE,
                                                                            AppConfig.getInstance().appContext.getPackageName() ) );

        // The permission is checked before touching ConnectivityManager because reading the active
        // network info requires ACCESS_NETWORK_STATE.
        if( PackageManager.PERMISSION_DENIED == res.intValue() )
        {
            Utils.logError( "ACCESS_NETWORK_STATE が許可されていません" );
            return "NA";
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager)AppConfig.getInstance().appContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        if( connectivityManager == null )
        {
            return "NA";
        }

        final NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        // A null or disconnected network, or an empty type name, is reported as "NA".
        if( networkinfo == null || !networkinfo.isConnected()
            || networkinfo.getTypeName().equals( "" ) )
        {
            str = "NA";
        }
        else
        {
            str = networkinfo.getTypeName();
        }

        return str;
    }

    static String getNetworkGeneration()
    {
        if( AppConfig.getInstance().appContext == null )
        {
            return "OTHER";
        }

        // Groups the current cellular network type into "2G", "3G" or "4G". Any type not listed
        // below, and any exception thrown by getNetworkType, leaves the default "OTHER".
        String str = "OTHER";

        final TelephonyManager telephonyManager = (TelephonyManager)AppConfig.getInstance().appContext.getSystemService( Context.TELEPHONY_SERVICE );

        if( telephonyManager != null )
        {
            try
            {
                switch( telephonyManager.getNetworkType() )
                {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        str = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        str = "3G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        str = "4G";
                        break;

                    default:
                        str = "OTHER";
                        break;
                }
            }
            catch( final Exception e )
            {
                // 取得に失敗した場合は OTHER を返します
            }
        }

        return str;
    }

    static String getGooglePlayVersion()
    {
        // Looks up the "com.android.vending" package and returns its versionName. A missing
        // package (NameNotFoundException) is logged at debug level only. Any other exception is
        // also passed to logException. Both cases leave "".
        String str = "";
        try
        {
            final PackageManager packageManager = AppConfig.getInstance().appContext.getPackageManager();
            if( packageManager == null )
            {
                return "";
            }

            final ApplicationInfo info = packageManager.getApplicationInfo( "com.android.vending",
                                                                            0 );
            // The packageName comparison makes sure the ApplicationInfo belongs to the requested
            // package before the second lookup reads its version data.
            if( info != null && info.packageName.equals( "com.android.vending" ) )
            {
                final PackageInfo packageInfo = packageManager.getPackageInfo( "com.android.vending",
                                                                               0 );
                if( packageInfo != null )
                {
                    str = packageInfo.versionName;
                }
            }
        }
        catch( final android.content.pm.PackageManager.NameNotFoundException e )
        {
            Utils.logDebug( "GooglePlayのバージョン取得失敗" );
        }
        catch( final Exception e )
        {
            Utils.logDebug( "GooglePlayのバージョン取得失敗" );
            Utils.logException( "YSSensULTUtil.getGooglePlayVersion", e );
        }
        return str;
    }

    static String getDensity()
    {
        // Returns the display density as Float text, so 2.0f becomes "2.0". There is no null check
        // here; it relies on AppConfig's context being set.
        return Float.toString( AppConfig.getInstance().appContext.getResources().getDisplayMetrics().density );
    }
}
