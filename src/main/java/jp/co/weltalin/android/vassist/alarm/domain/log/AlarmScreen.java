package jp.co.weltalin.android.vassist.alarm.domain.log;

import androidx.annotation.NonNull;

/**
 * Screens reported through touchSpaceId. Each constant pairs a code string with a screen name, and
 * both are sent as they are.
 */
public enum AlarmScreen {
    ALARM_LIST("2080329141", "alarm_list"),
    ALARM_EDIT("2080329142", "alarm_edit"),
    ALARM_RUN("2080329143", "alarm_run");

    @NonNull
    private final String code;
    @NonNull
    private final String screenName;

    @NonNull
    public final String getScreenName() {
        return this.screenName;
    }

    @NonNull
    public final String getCode() {
        return code;
    }


    AlarmScreen(@NonNull String code, @NonNull String screenName) {
        this.code = code;
        this.screenName = screenName;
    }
}
