/*
 * Sends screen and event logs through Kotlin suspend functions, so each takes a Continuation and
 * returns Object, either the result or the suspension marker.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import androidx.annotation.NonNull;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface AlarmLogSender {
    Object touchSpaceId(@NonNull AlarmScreen screen, @NonNull Continuation<? super Unit> cont);

    Object touchEventLog(@NonNull LogParams param, @NonNull String paramFix, @NonNull Continuation<? super Unit> cont);
}
