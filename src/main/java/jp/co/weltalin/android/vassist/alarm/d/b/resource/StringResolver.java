/*
 * Looks up text by integer resource id, so callers need not hold a Context.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.resource;

public interface StringResolver {
    String getString(int id);
}
