/*
 * Splits option and extra strings with the Kotlin runtime. Malformed pieces are dropped silently
 * and raise no error.
 */
package jp.co.weltalin.android.vassist.data.repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QueryParserImpl implements QueryParser {
    private final <A, B, C> kotlin.Triple<A, B, C> createTriple(kotlin.Pair<? extends A, ? extends B> pair, C c) {
        return new kotlin.Triple<>(pair.getFirst(), pair.getSecond(), c);
    }

    /**
     * a=B&b=C のようなクエリ文字列をkey毎にlistに収めたmapに変換します。
     */
    @Override
    public Map<String, List<String>> parseQuery(String clientOptions) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clientOptions, "clientOptions");
        // A missing key yields a fresh list from NewListFactory, and LinkedHashMap keeps keys in
        // first-seen order.
        Map map = kotlin.collections.MapsKt.withDefaultMutable(new LinkedHashMap(), NewListFactory.INSTANCE);
        Iterator it = kotlin.text.StringsKt.split(clientOptions, new String[]{"&"}, false, 0).iterator();
        while (it.hasNext()) {
            List list = kotlin.text.StringsKt.split((String) it.next(), new String[]{"="}, false, 0);
            // Only pieces with exactly one '=' are kept, so "flag" and "a=b=c" are skipped. An
            // empty clientOptions gives an empty map.
            if (!(list.size() == 2)) {
                list = null;
            }
            if (list != null) {
                Object str = list.get(0);
                // getValue on a map with a default does not store the new list, which is why it is
                // put back below.
                List list2 = (List) kotlin.collections.MapsKt.getValue(map, list.get(0));
                list2.add(list.get(1));
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // Example: "a=1&a=2&b=3" gives {a=[1, 2], b=[3]}.
                map.put(str, list2);
            }
        }
        return map;
    }

    @Override
    public List<kotlin.Triple<String, String, String>> parseExtras(List<String> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "extraList");
        ArrayList arrayList = new ArrayList();
        for (String str : list) {
            List list2 = null;
            List m0 = kotlin.text.StringsKt.split(str, new String[]{","}, false, 0);
            // Only exactly three parts form a Triple, and empty parts are allowed: "a,,c" gives
            // (a, "", c), while "x,y" and "a,b,c,d" are skipped.
            if (m0.size() != 3) {
                m0 = null;
            }
            if (m0 != null) {
                list2 = m0;
            }
            kotlin.Triple createTriple = list2 != null ? createTriple(kotlin.TuplesKt.to(list2.get(0), list2.get(1)), list2.get(2)) : null;
            if (createTriple != null) {
                arrayList.add(createTriple);
            }
        }
        return arrayList;
    }
}
