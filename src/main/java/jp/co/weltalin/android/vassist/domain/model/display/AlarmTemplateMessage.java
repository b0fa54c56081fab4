/*
 * Holds one AlarmInfoModel as a selectable display item, with equality, hash and text form all
 * derived from that single, replaceable field.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import java.util.Objects;

import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;
import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class AlarmTemplateMessage implements Selectable {
    private AlarmInfoModel alarmInfo;

    public AlarmTemplateMessage(AlarmInfoModel alarmInfoModel) {
        this.alarmInfo = alarmInfoModel;
    }

    public final AlarmInfoModel getAlarmInfo() {
        return this.alarmInfo;
    }

    /**
     * Replacing the alarm changes equals and hashCode, so an instance should not be changed while
     * it is stored in a hash-based collection.
     */
    public final void setAlarmInfo(AlarmInfoModel alarmInfoModel) {
        this.alarmInfo = alarmInfoModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlarmTemplateMessage)) {
            return false;
        }
        AlarmTemplateMessage other = (AlarmTemplateMessage) o;
        // Objects.equals treats two null alarms as equal, so two messages built with null compare
        // equal.
        return Objects.equals(this.alarmInfo, other.alarmInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.alarmInfo);
    }

    @Override
    public String toString() {
        return "AlarmTemplateMessage(alarmInfoModel=" + this.alarmInfo + ")";
    }
}
