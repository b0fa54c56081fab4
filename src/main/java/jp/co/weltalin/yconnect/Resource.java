/*
 * Models the state of an asynchronous result as one of three subclasses: Loading, Success carrying
 * a value, or Error carrying a Throwable. Callers build them through the shared Companion factory
 * and tell them apart by their type.
 */
package jp.co.weltalin.yconnect;

import kotlin.jvm.internal.Intrinsics;

public class Resource<T> {
    public static final Companion Companion;

    static {
        Companion = new Companion();
    }

    public Resource(boolean loading) {
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public final <T> Resource<T> loading() {
            return new Loading<>();
        }

        public final <T> Resource<T> success(T value) {
            return new Success<>(value);
        }

        public final <T> Resource<T> error(Throwable e) {
            return new Error<>(e);
        }
    }

    public static final class Error<T> extends Resource<T> {
        private final Throwable throwable;

        public Error(Throwable e) {
            super(false);
            this.throwable = e;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

    }

    public static final class Loading<T> extends Resource<T> {
        public Loading() {
            super(true);
        }

        @Override
        public boolean equals(Object other) {
            // Loading carries no data, so any two Loading objects count as equal; the other
            // object's class must be exactly Loading, so null or any other class gives false.
            if (this != other) {
                Class<?> clz = (other != null) ? other.getClass() : null;
                return Intrinsics.areEqual(Loading.class, clz);
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Every Loading returns the same hash, which keeps hashCode consistent with equals.
            return Loading.class.hashCode();
        }

    }

    /**
     * Success and Error keep Object's identity equals, so two of them wrapping the same payload
     * are not equal.
     */
    public static final class Success<T> extends Resource<T> {
        private T value;

        public Success(T value) {
            super(false);
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }

    }

}
