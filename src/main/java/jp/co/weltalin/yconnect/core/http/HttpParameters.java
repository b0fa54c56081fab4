/*
 * String map of request parameters; HttpClient appends it as a query string for GET or adds it as
 * form fields for POST.
 */
package jp.co.weltalin.yconnect.core.http;

import java.util.HashMap;

public class HttpParameters extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;


    public String toQueryString() {
        // {a=1, b=2} gives "a=1&b=2" in HashMap order; a null value is written as "null".
        StringBuilder sb = new StringBuilder();
        String token = "";
        for (String key: keySet()) {
            sb.append(token);
            sb.append(key);
            sb.append("=");
            sb.append(get(key));
            token = "&";
        }
        return sb.toString();
    }


}
