/*
 * ArrayList subtype that DebugToast's instanceof checks recognise as link lists.
 */
package jp.co.weltalin.android.yssens2;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class DataList<E> extends ArrayList<E> {
}
