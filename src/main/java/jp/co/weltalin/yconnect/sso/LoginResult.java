/*
 * Result type for a login, limited by its private constructor to the nested Success and Failure
 * classes, so callers branch on just those two. It is Serializable so an instance can travel as an
 * Intent extra, as IssueRefreshTokenActivity stores it under "login_result". Each subclass gives
 * value equality and a readable toString over its single field.
 */
package jp.co.weltalin.yconnect.sso;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * ログインの結果を表す密封クラス。
 *
 * A sealed class that represents the result of login.
 */
public abstract class LoginResult implements Serializable {
    /**
     * Private, so only classes nested here can extend LoginResult.
     */
    private LoginResult() {
    }

    /**
     * ログイン成功時の結果。
     *
     * The result on login success.
     */
    public static final class Success extends LoginResult {
        /**
         * サービスURL。
         * The service URL.
         */
        private final String serviceUrl;

        public Success(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public Success() {
            // A success with no service URL; getServiceUrl then returns null.
            this(null);
        }

        public final String getServiceUrl() {
            return serviceUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Success) {
                    Success success = (Success) o;
                    // Intrinsics.areEqual compares with null safety, so two Success values with
                    // null URLs are equal.
                    if (Intrinsics.areEqual(serviceUrl, success.serviceUrl)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A null URL hashes to 0, which keeps hashCode consistent with equals.
            return serviceUrl != null ? serviceUrl.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Success(serviceUrl=" + serviceUrl + ")";
        }
    }

    /**
     * ログイン失敗時の結果。
     *
     * The result on login failure.
     */
    public static final class Failure extends LoginResult {
        /**
         * ログイン失敗原因。
         * The reason for login failure.
         */
        private final Throwable error;

        public Failure(Throwable error) {
            this.error = error;
        }

        public Failure() {
            // A failure with no cause; getError then returns null.
            this(null);
        }

        public final Throwable getError() {
            return error;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Failure) {
                    Failure failure = (Failure) o;
                    // Throwable does not override equals, so for most errors two Failure values
                    // are equal only when they hold the same instance or both hold null.
                    if (Intrinsics.areEqual(error, failure.error)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return error != null ? error.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Failure(error=" + error + ")";
        }
    }
}
