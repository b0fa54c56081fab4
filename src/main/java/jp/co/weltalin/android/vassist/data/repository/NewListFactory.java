package jp.co.weltalin.android.vassist.data.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a new empty ArrayList for every key and ignores the key, so no two keys share a list.
 */
final class NewListFactory extends i.h0.d.r<List<String>> implements i.h0.c.l_2<String, List<String>> {
    public static final NewListFactory INSTANCE = new NewListFactory();

    NewListFactory() {
        super(1);
    }

    @Override
    public final List<String> m(String str) {
        i.h0.d.q.e(str, "it");
        return new ArrayList<>();
    }
}
