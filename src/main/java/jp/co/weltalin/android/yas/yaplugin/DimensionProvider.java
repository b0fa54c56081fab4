/*
 * Declares the provider type that TrackerLogger's send methods accept and call getDimensions on
 * when one is given.
 */
package jp.co.weltalin.android.yas.yaplugin;

import java.util.Map;

/**
 * ディメンション定義を格納したMapを返すクラスです。
 */
public class DimensionProvider {

    /**
     * ディメンション定義を格納したMapを返します。
     *
     * @return ディメンション定義を格納したMap。
     */
    public Map<String, String> getDimensions() {
        throw null;
    }

}
