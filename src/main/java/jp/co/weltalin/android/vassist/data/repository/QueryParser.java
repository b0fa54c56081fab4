/*
 * Parses option strings split on '&' and '=' into per-key lists, and comma-separated extras into
 * triples.
 */
package jp.co.weltalin.android.vassist.data.repository;

import java.util.List;
import java.util.Map;

public interface QueryParser {
    /**
     * a=B&b=C のようなクエリ文字列をkey毎にlistに収めたmapに変換します。
     */
    Map<String, List<String>> parseQuery(String clientOptions);

    List<kotlin.Triple<String, String, String>> parseExtras(List<String> extraList);
}
