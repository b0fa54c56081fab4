/*
 * Holds one process-wide FeatureGate in a static field. initialize builds a DefaultFeatureGate
 * around an empty listener, and getDebug returns it, so initialize must run before getDebug.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

public final class DebugConfig {
    public static FeatureGate debug;
    public static final DebugConfig INSTANCE = new DebugConfig();

    public interface DebugListener {
    }

    private DebugConfig() {
    }

    public static final void initialize(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        debug = new DefaultFeatureGate(new DebugListener() {
        });
    }

    public final FeatureGate getDebug() {
        FeatureGate featureGate = debug;
        if (featureGate != null) {
            return featureGate;
        }
        // Reached only when initialize has not run yet; the helper throws, so the null throw never
        // executes.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("debug");
        throw null;
    }
}
