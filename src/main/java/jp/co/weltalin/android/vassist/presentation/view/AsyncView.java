/*
 * Declares callbacks for connection, visibility, focus, selection, volume and lock changes, plus
 * two coroutine-style loaders.
 */
package jp.co.weltalin.android.vassist.presentation.view;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AsyncView extends BaseView {
    void onScroll();
    /**
     * Follows the Kotlin suspend convention: the Object result is either the value or the marker
     * that the call suspended and will resume through the continuation.
     */
    Object syncData(boolean bool, Continuation<? super Unit> continuation);
    void onDisappear();
    void onConnect();
    void onDisconnect();
    Object loadAll(Continuation<? super Unit> continuation);
    void onError();
    void onFocus();
    void onAppear();
    void onRetryAll();
    void onSelect();
    void setVolume(int volume);
    void showTalkingMic();
    void setLocked(boolean locked);
    void onHide();
}
