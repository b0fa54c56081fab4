/*
 * Wraps a greeting type as an a_greet log payload with a single type entry.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;

import java.util.HashMap;

public final class GreetingParams implements LogParams {
    @NonNull
    private final AlarmGenerateEditViewModelImpl.GreetingType greetingType;

    public GreetingParams(@NonNull AlarmGenerateEditViewModelImpl.GreetingType greetingType) {
        this.greetingType = greetingType;
    }

    @NonNull
    @Override
    public HashMap<String, String> toParams() {
        return new HashMap<String, String>() {{
            // String.valueOf uses the type's toString, and for a null value it would give the text
            // null rather than throw.
            put("type", String.valueOf(greetingType));
        }};
    }

    @NonNull
    @Override
    public String getType() {
        return "a_greet";
    }
}
