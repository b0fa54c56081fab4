/*
 * Records receive-intent logs and alarm database logs by type; each method is a Kotlin suspend
 * function, so it takes a Continuation and returns Object.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import androidx.annotation.NonNull;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface AlarmLogStore {
    Object sendReceiveIntentLog(long accessTime, int id, boolean enabled, @NonNull String type, @NonNull Continuation<? super Unit> completion);

    Object sendAlarmDbLog(@NonNull String type, @NonNull Continuation<? super Unit> completion);
}
