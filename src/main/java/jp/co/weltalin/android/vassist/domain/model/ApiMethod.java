/*
 * Builds its state once, in parseMethod, from a method name given directly or read from
 * ContentValues under the keys method and client_option; there are no setters.
 */
package jp.co.weltalin.android.vassist.domain.model;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * メソッド名を "_" で区切った各部分とクライアントオプションを保持するクラスです。
 */
public class ApiMethod {
    private String method = "";
    private String category = "";
    private String action = "";
    private String variant = "";
    private String clientOption = "";
    private String[] parts = {};

    public ApiMethod(String method) {
        this(method, "");
    }
    public ApiMethod(String method, String clientOption) {
        parseMethod(method, clientOption);
    }
    public ApiMethod(ContentValues cv) {
        parseMethod(cv.getAsString("method"), cv.getAsString("client_option"));
    }

    /**
     * Trace: weather_get_today gives category weather, action get and variant today. A one-segment
     * name leaves action and variant at their empty defaults, because each missing index throws
     * and is caught. Segments past the third are reachable only through getParts.
     */
    private void parseMethod(String method, String clientOption) {
        this.method = method;
        String[] parts = TextUtils.split(method, "_");

        try {
            category = parts[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            // do nothing
        }
        try {
            action = parts[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            // do nothing
        }
        try {
            variant = parts[2];
        } catch (ArrayIndexOutOfBoundsException e) {
            // do nothing
        }
        this.clientOption = clientOption;
        this.parts = parts;
    }
    public String getMethod() {
        return this.method;
    }
    public String getCategory() {
        return this.category;
    }
    public String getAction() {
        return this.action;
    }
    public String getVariant() {
        return this.variant;
    }
    public String getClientOption() {
        return this.clientOption;
    }
    /**
     * Returns the held array itself, so a caller that writes into it changes this object.
     */
    public String[] getParts() { return this.parts; }
}
