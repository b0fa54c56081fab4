package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import jp.co.weltalin.android.vassist.util.TtsListener;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Declares a view that handles an incoming Intent and loads data through a coroutine-style call.
 */
public interface DataView extends BaseView {
    boolean handleIntent(Intent intent);
    /**
     * Follows the Kotlin suspend convention, taking a date string, two flags and a TtsListener
     * that the implementation may call.
     */
    Object fetchData(String contentDate, boolean currentUrl, boolean flag, TtsListener callback, Continuation<? super Unit> completion);
}
