/*
 * Contract for a log payload: string key-value fields plus a type tag.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface LogParams {
    @NonNull
    HashMap<String, String> toParams();
    @NonNull
    String getType();
}
