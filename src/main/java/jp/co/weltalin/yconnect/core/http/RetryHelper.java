/*
 * Runs a task repeatedly with waits between calls, for as long as a caller-supplied condition asks
 * for another attempt, up to a maximum count. The settings come from RetryBuilder, and execute
 * starts the recursion at attempt 0. The condition takes no arguments, so it must inspect state
 * that the task itself updates, such as the status code of an HttpClient.
 */
package jp.co.weltalin.yconnect.core.http;

import java.io.IOException;

import jp.co.weltalin.yconnect.util.AppLogger;

public class RetryHelper {

    private static final String TAG = "a";

    private int maxRetries;
    private int delayMillis;
    private double backoffBase;
    private RetryCondition condition;

    /**
     * リトライ用処理
     */
    @FunctionalInterface
    public interface RetryTask {
        void call() throws IOException;
    }

    /**
     * リトライをするかどうかの判断
     */
    @FunctionalInterface
    public interface RetryCondition {
        boolean shouldRetry();
    }

    /**
     * リトライ時のバックオフでウェイトするためのメソッド
     */
    private void pause(int i) {
        try {
            // The first attempt waits delayMillis; attempt i after that waits backoffBase^i
            // seconds, so a base of 2 gives 2000 ms, then 4000 ms.
            if (i == 0) {
                Thread.sleep(delayMillis);
            } else {
                Thread.sleep((long) (Math.pow(backoffBase, i) * 1000));
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait ends the whole retry as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    private void retry(RetryTask callable, int i) throws IOException {
        // With maxRetries 3, the task runs at most three times; if the condition still holds after
        // the third call, this throws. With maxRetries 0, it throws before any call.
        if (i >= maxRetries) {
            throw new IOException("reached retry max attempt");
        }
        pause(i);
        callable.call();
        // The condition is checked after every call, including the last allowed one, so a task
        // that never satisfies it ends in an IOException.
        if (condition.shouldRetry()) {
            AppLogger.info(TAG, "retry condition is true. retry call");
            retry(callable, i + 1);
        }
    }

    public void execute(RetryTask callable) throws IOException {
        retry(callable, 0);
    }

    private RetryHelper(RetryBuilder builder) {
        this.maxRetries = builder.maxRetries;
        this.delayMillis = builder.delayMillis;
        this.backoffBase = builder.backoffBase;
        this.condition = builder.condition;
    }

    public static class RetryBuilder {
        private int maxRetries;
        private int delayMillis;
        private double backoffBase;
        private RetryCondition condition;

        public RetryHelper build() {
            return new RetryHelper(this);
        }

        public RetryBuilder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public RetryBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public RetryBuilder setCondition(RetryCondition condition) {
            this.condition = condition;
            return this;
        }

        public RetryBuilder setBackoffBase(double backoffBase) {
            this.backoffBase = backoffBase;
            return this;
        }
    }
}
