/*
 * Models the three outcomes of loading a key: Success carries the value, Empty means nothing
 * usable is stored, and Failure means the lookup itself failed. The private constructor keeps
 * these nested classes the only subclasses.
 */
package jp.co.weltalin.android.securedpreferences.keystore;

public abstract class KeyResult<T> {
    private final T value;

    private KeyResult(T value) {
        this.value = value;
    }

    public static final class Success<T> extends KeyResult<T> {
        private final T value;

        public Success(T value) {
            super(value);
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public static final class Empty<T> extends KeyResult<T> {
        public Empty() {
            super(null);
        }
    }

    public static final class Failure<T> extends KeyResult<T> {
        public Failure() {
            super(null);
        }
    }
}
