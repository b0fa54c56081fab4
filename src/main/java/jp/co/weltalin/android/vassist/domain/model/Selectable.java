/*
 * Declares an empty marker interface with no methods to implement.
 */
package jp.co.weltalin.android.vassist.domain.model;

public interface Selectable {}
