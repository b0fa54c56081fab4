/*
 * Returns a new empty ArrayList for any non-null key; QueryParserImpl.parseQuery uses it as its
 * map's default-value function.
 */
package jp.co.weltalin.android.vassist.data.repository;

import java.util.ArrayList;
import java.util.List;

final class NewListFactory extends kotlin.jvm.internal.Lambda<List<String>> implements kotlin.jvm.functions.Function1<String, List<String>> {
    public static final NewListFactory INSTANCE = new NewListFactory();

    NewListFactory() {
        // The 1 passed to super is the function's arity, one argument.
        super(1);
    }

    @Override
    public final List<String> invoke(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "it");
        return new ArrayList<>();
    }
}
