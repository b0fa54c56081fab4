/*
 * Supplies PKCEUtil's simple class name as its lazily computed log tag.
 */
package jp.co.weltalin.yconnect.data.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TagLambda extends Lambda<String> implements Function0<String> {
    public static final TagLambda INSTANCE = new TagLambda();

    @Override
    public final String invoke() {
        return PKCEUtil.class.getSimpleName();
    }

    TagLambda() {
        // Arity 0, matching Function0.
        super(0);
    }
}
