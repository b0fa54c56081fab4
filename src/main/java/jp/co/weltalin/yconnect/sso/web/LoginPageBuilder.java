package jp.co.weltalin.yconnect.sso.web;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.CommonUtils;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;

public class LoginPageBuilder {

    private static final String logTag = "b";

    /**
     * Null, empty and whitespace-only strings all yield defaultValue. Any other string is returned
     * unchanged, surrounding spaces included.
     */
    static String defaultIfBlank(String str, String defaultValue) {
        return (str == null || str.trim().length() == 0) ? defaultValue : str;
    }

    /**
     * Fills the login template from raw resource b with the view customizations in bundle.
     */
    public static String buildLoginPage(Context context, Bundle bundle) throws IOException {

        String loginPageTemplate = readRawResource(context, R.raw.b);

        String loginHtml = applyCustomView(context, bundle, loginPageTemplate);

        return loginHtml;
    }

    /**
     * The switch page gets the same customizations as the login page, plus the alias placeholders.
     */
    public static String buildSwitchPage(Context context, Bundle bundle) throws IOException {

        String switchPageTemplate = readRawResource(context, R.raw.c);

        String switchHtml = applyAliasReplacements(context, bundle, switchPageTemplate);

        return switchHtml;
    }

    /**
     * Apply CustomViewInfo view customizations.
     * This view customization is perfomed in both Login and Alias Selection views.
     */
    static String applyCustomView(Context context, Bundle bundle, String viewTemplate) {
        // A bundle without "customViewInfo" falls back to a blank CustomizeViewInfo, so every
        // field below takes its default.
        CustomizeViewInfo customViewInfo = (CustomizeViewInfo) bundle.getSerializable("customViewInfo");
        if (customViewInfo == null) {
            customViewInfo = new CustomizeViewInfo();
            AppLogger.info(logTag, "Uncustomized view.");
        }

        String acctLogoImage = defaultIfBlank(customViewInfo.getAppLogoPath(), CommonUtils.getResourceAsDataUri(context, R.drawable.d));
        String acctTitle = defaultIfBlank(customViewInfo.getAppTitle(), "");
        String promoImage = defaultIfBlank(customViewInfo.getImgPath(), CommonUtils.getResourceAsDataUri(context, R.drawable.c));
        String promoWords = defaultIfBlank(customViewInfo.getPromoWords(), "Yahoo! JAPAN IDでログインできます");

        int appLogoWidth = valueOrDefault(customViewInfo.getAppLogoWidth(), 136); // default: 136px
        int appLogoHeight = valueOrDefault(customViewInfo.getAppLogoHeight(), 34); // default: 34px

        int promoImageWidth = valueOrDefault(customViewInfo.getImgWidth(), 200); // default: 200px
        int promoImageHeight = valueOrDefault(customViewInfo.getImgHeight(), 115); // default: 115px
        int imgPaddingUD = valueOrDefault(customViewInfo.getImgPaddingUD(), 12); // default: 12px
        int imgPaddingLR = valueOrDefault(customViewInfo.getImgPaddingLR(), 20); // default: 20px
        String btnCharColor = defaultIfBlank(customViewInfo.getBtnCharColor(), "#fff");
        String btnBgColor = defaultIfBlank(customViewInfo.getBtnBgColor(), "#21aa99");
        String imgBgColor = defaultIfBlank(customViewInfo.getImgBgColor(), "#21aa99");

        String appLogoPath = CommonUtils.getResourceAsDataUri(context, R.drawable.k);
        String imgPath = promoImage;

        // Each value is used as regex replacement text. The custom logo path, title, image path
        // and promo words are quoted, so a backslash or dollar sign in them is copied; in the
        // other values it is interpreted. %imgWidth and %imgHeight are prefixes of the Landscape
        // placeholders. The Landscape placeholders must therefore be replaced first, or
        // "Landscape" would be left behind. Landscape sizes are 60% of portrait: the default
        // 200x115 becomes 120x69.
        String builtHtml = viewTemplate
                .replaceAll("%appsso_y129", appLogoPath) // YID logo
                .replaceAll("%appLogoPath", Matcher.quoteReplacement(acctLogoImage)) // Account logo image
                .replaceAll("%appLogoWidth", appLogoWidth + "px") // Account logo image width
                .replaceAll("%appLogoHeight", appLogoHeight + "px") // Account logo image height
                .replaceAll("%appTitle", Matcher.quoteReplacement(acctTitle)) // Account name
                .replaceAll("%imgPath", Matcher.quoteReplacement(imgPath)) // Promotion image
                .replaceAll("%imgWidthLandscape", Math.round(promoImageWidth*.6) + "px") // Promotion image width (landscape)
                .replaceAll("%imgWidth", promoImageWidth + "px") // Promotion image width (portrait)
                .replaceAll("%imgHeightLandscape", Math.round(promoImageHeight*.6) + "px") // Promotion image height (landscape)
                .replaceAll("%imgHeight", promoImageHeight + "px") // Promotion image height (portrait)
                .replaceAll("%imgPaddingUD", imgPaddingUD + "px") // Promotion image padding top & bottom
                .replaceAll("%imgPaddingLR", imgPaddingLR + "px") // Promotion image padding left & right
                .replaceAll("%imgBgColor", imgBgColor) // Background color image and balloon
                .replaceAll("%promoWords", Matcher.quoteReplacement(promoWords)) // Message in balloon
                .replaceAll("%btnCharColor", btnCharColor) // Color set for button
                .replaceAll("%btnBgColor", btnBgColor);     // Background color for button

        return builtHtml;
    }

    /**
     * Apply Alias Selection page customizations.
     */
    static String applyAliasReplacements(Context context, Bundle bundle, String loginHtml) {

        // The custom view placeholders are filled first, and the alias placeholders below are
        // applied to that result.
        String builtHtml = applyCustomView(context, bundle, loginHtml);

        // Both aliases must be present, because fontSizeFor reads their length and fails on null.
        String aliasSrc = bundle.getString("alias_src");
        String aliasDst = bundle.getString("alias_dst");

        String aliasSrcFontSize = fontSizeFor(aliasSrc);
        String aliasDstFontSize = fontSizeFor(aliasDst);

        String switchWords = "このアプリで利用するIDを選択してください。";

        builtHtml = builtHtml.replaceAll("%switchWords", switchWords)
                .replaceAll("%alias_src", Matcher.quoteReplacement(aliasSrc))
                .replaceAll("%alias_dst", Matcher.quoteReplacement(aliasDst))
                .replaceAll("%aliasSrcFontSize", aliasSrcFontSize)
                .replaceAll("%aliasDstFontSize", aliasDstFontSize);

        return builtHtml;
    }

    /**
     * Longer names get smaller text. 1-20 characters give 16px, 21-26 give 13px, and length 0 or
     * over 26 gives 11px. For example, a 24-character name gets 13px.
     */
    static String fontSizeFor(String name) {
        int length = name.length();

        if (1 <= length && length <= 20) {
            return "16px";
        }
        else if (21 <= length && length <= 26) {
            return "13px";
        }
        else {
            return "11px";
        }
    }

    static String readRawResource(Context context, int resourceId) throws IOException{

        Resources resources = context.getResources();
        InputStream ins = resources.openRawResource(resourceId);

        StringBuilder sb = new StringBuilder();
        String str;
        // Uses the platform default charset. Every line, the last included, gets a trailing
        // newline, so carriage-return line endings become a plain newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        while((str = reader.readLine()) != null){
            sb.append(str).append("\n");
        }

        str = sb.toString();
        ins.close();
        reader.close();

        return str;
    }

    /**
     * 0 means unset and maps to defaultValue, so a size of 0 cannot be requested. Any other value,
     * negative included, is kept.
     */
    static int valueOrDefault(int value, int defaultValue) {
        return (value == 0 ? defaultValue : value);
    }
}
