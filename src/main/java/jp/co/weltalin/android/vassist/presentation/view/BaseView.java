/*
 * Common parent of these view interfaces, exposing the view's Android Context to callers.
 */
package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
