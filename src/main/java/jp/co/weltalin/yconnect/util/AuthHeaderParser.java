/*
 * Extracts key="value" pairs from a WWW-Authenticate header into a map.
 */
package jp.co.weltalin.yconnect.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WWW-Authenticateヘッダのパラメータを解析するクラス
 *
 */
public class AuthHeaderParser {

    public static Map<String, String> parseParams(String wwwAuthenticate) {
        Map<String, String> params = new HashMap<>();
        // Only quoted values match: for Bearer error="invalid_token", realm="x" the result is
        // {error=invalid_token, realm=x}, and unquoted pairs are ignored.
        Pattern pattern = Pattern.compile("\\w+=\"[^\"]*\"");
        Matcher matcher = pattern.matcher(wwwAuthenticate);
        while (matcher.find()) {
            String group = matcher.group();
            String[] keyValue = group.replaceAll("\"", "").split("=");
            // A value that holds = splits into more than two parts and an empty value into one, so
            // both are dropped; a repeated key keeps its last value.
            if (keyValue.length == 2) {
                params.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return params;
    }

}
