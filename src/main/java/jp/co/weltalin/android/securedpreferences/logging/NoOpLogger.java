/*
 * Implements Logger by discarding every call; LogRouter starts with it, so logging is silent by
 * default.
 */
package jp.co.weltalin.android.securedpreferences.logging;

import org.jetbrains.annotations.NotNull;

public final class NoOpLogger implements Logger {

    @Override
    public void logWithCause(@NotNull String tag, @NotNull String message, @NotNull Throwable cause) {
    }

    @Override
    public void logMessage(@NotNull String tag, @NotNull String message) {
    }
}
