/*
 * Two-method logging contract: one call carries a Throwable cause, the other only a message.
 */
package jp.co.weltalin.android.securedpreferences.logging;

import org.jetbrains.annotations.NotNull;

public interface Logger {
    void logWithCause(@NotNull String tag, @NotNull String message, @NotNull Throwable cause);

    void logMessage(@NotNull String tag, @NotNull String message);
}
