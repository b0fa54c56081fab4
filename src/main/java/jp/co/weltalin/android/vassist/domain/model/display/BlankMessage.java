/*
 * Field-less marker item; instances compare only by identity.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class BlankMessage implements Selectable {

}
