/*
 * Forwards every log call to a single static Logger, which starts as a NoOpLogger, so logging does
 * nothing by default; other classes such as KeyStoreProxy log through the shared instance.
 */
package jp.co.weltalin.android.securedpreferences.logging;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.locks.ReentrantLock;

public final class LogRouter implements Logger {
    public static final LogRouter instance = new LogRouter();

    private static Logger logger = new NoOpLogger();
    private static final ReentrantLock lock = new ReentrantLock();

    private LogRouter() {
    }

    @Override
    public void logWithCause(@NotNull String tag, @NotNull String message, @NotNull Throwable cause) {
        logger.logWithCause(tag, message, cause);
    }

    @Override
    public void logMessage(@NotNull String tag, @NotNull String message) {
        logger.logMessage(tag, message);
    }
}
