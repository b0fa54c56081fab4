/*
 * Holds one alarm's settings: its time, its day bits, on/off switches, one sound per weather case,
 * volume, a greeting and its ringing behaviour. The constructor sets every field except alarmId,
 * which is assigned afterwards through setAlarmId and is the only field with a setter. So once the
 * object is built, its settings stay fixed. equals, hashCode and toString all leave alarmId out,
 * so two entities with identical settings but different ids compare equal.
 */
package jp.co.weltalin.android.vassist.alarm.data.model;

import java.util.Objects;

public final class AlarmEntity {
    /**
     * Stays 0 until setAlarmId is called, because the constructor takes no id.
     */
    private int alarmId;
    
    private int hour;
    private int minutes;
    /**
     * Read by DayMask as a bit set: bits 0 to 6 are Monday to Sunday and 128 is the repeat flag.
     * For example, 3 means Monday and Tuesday. Nothing in this class checks or limits the value.
     */
    private int daysOfWeek;
    private long alarmTime;
    private boolean enabled;
    private boolean vibrate;
    private String message;
    private String alarmSound;
    private int soundType;
    private String sunnySound;
    private String cloudySound;
    private String rainSound;
    private String snowSound;
    private String sunnyCloudySound;
    private String sunnyRainSound;
    private String cloudyRainSound;
    private int volume;
    private String greetingMessage;
    private boolean ringOnManner;
    private int snoozeTime;
    private int ringTime;
    private int stopAlarmType;
    private boolean resetAlert;

    
    /**
     * No argument is validated. Any of the String settings may be null, and equals and hashCode
     * both tolerate that.
     */
    public AlarmEntity(int hour, int minutes, int daysOfWeek, long alarmTime, boolean enabled, boolean vibrate, String message, String alarmSound, int soundType, String sunnySound, String cloudySound, String rainSound, String snowSound, String sunnyCloudySound, String sunnyRainSound, String cloudyRainSound, int volume, String greetingMessage, boolean ringOnManner, int snoozeTime, int ringTime, int stopAlarmType, boolean resetAlert) {
        this.hour = hour;
        this.minutes = minutes;
        this.daysOfWeek = daysOfWeek;
        this.alarmTime = alarmTime;
        this.enabled = enabled;
        this.vibrate = vibrate;
        this.message = message;
        this.alarmSound = alarmSound;
        this.soundType = soundType;
        this.sunnySound = sunnySound;
        this.cloudySound = cloudySound;
        this.rainSound = rainSound;
        this.snowSound = snowSound;
        this.sunnyCloudySound = sunnyCloudySound;
        this.sunnyRainSound = sunnyRainSound;
        this.cloudyRainSound = cloudyRainSound;
        this.volume = volume;
        this.greetingMessage = greetingMessage;
        this.ringOnManner = ringOnManner;
        this.snoozeTime = snoozeTime;
        this.ringTime = ringTime;
        this.stopAlarmType = stopAlarmType;
        this.resetAlert = resetAlert;
    }

    public String getAlarmSound() {
        return alarmSound;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getCloudyRainSound() {
        return cloudyRainSound;
    }
    
    public String getCloudySound() {
        return cloudySound;
    }
    
    public int getDaysOfWeek() {
        return daysOfWeek;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getGreetingMessage() {
        return greetingMessage;
    }
    
    public int getHour() {
        return hour;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getMessage() {
        return message;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getRainSound() {
        return rainSound;
    }
    
    public boolean isResetAlert() {
        return resetAlert;
    }
    
    public boolean isRingOnManner() {
        return ringOnManner;
    }
    
    public int getRingTime() {
        return ringTime;
    }
    
    public int getSnoozeTime() {
        return snoozeTime;
    }
    
    public String getSnowSound() {
        return snowSound;
    }
    
    public int getSoundType() {
        return soundType;
    }
    
    public int getStopAlarmType() {
        return stopAlarmType;
    }
    
    public String getSunnyCloudySound() {
        return sunnyCloudySound;
    }
    
    public String getSunnyRainSound() {
        return sunnyRainSound;
    }
    
    public String getSunnySound() {
        return sunnySound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public int getVolume() {
        return volume;
    }
    
    /**
     * Safe to call while the entity is a key in a hash-based collection, because alarmId is not
     * part of hashCode or equals, so the bucket does not change.
     */
    public void setAlarmId(int id) {
        this.alarmId = id;
    }

    /**
     * The class is final, so the instanceof test cannot admit a subclass, and the comparison stays
     * symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmEntity)) return false;

        AlarmEntity other = (AlarmEntity) o;

        // Compares every field except alarmId. Primitives use ==, and strings use Objects.equals,
        // so two null sounds count as equal. Any field added later must be added here, in hashCode
        // and in toString, or equality and hashing will disagree.
        return (hour == other.hour)
                && (minutes == other.minutes)
                && (daysOfWeek == other.daysOfWeek)
                && (alarmTime == other.alarmTime)
                && (enabled == other.enabled)
                && (vibrate == other.vibrate)
                && (Objects.equals(message, other.message))
                && (Objects.equals(alarmSound, other.alarmSound))
                && (soundType == other.soundType)
                && (Objects.equals(sunnySound, other.sunnySound))
                && (Objects.equals(cloudySound, other.cloudySound))
                && (Objects.equals(rainSound, other.rainSound))
                && (Objects.equals(snowSound, other.snowSound))
                && (Objects.equals(sunnyCloudySound, other.sunnyCloudySound))
                && (Objects.equals(sunnyRainSound, other.sunnyRainSound))
                && (Objects.equals(cloudyRainSound, other.cloudyRainSound))
                && (volume == other.volume)
                && (Objects.equals(greetingMessage, other.greetingMessage))
                && (ringOnManner == other.ringOnManner)
                && (snoozeTime == other.snoozeTime)
                && (ringTime == other.ringTime)
                && (stopAlarmType == other.stopAlarmType)
                && (resetAlert == other.resetAlert)
                ;
    }
    
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal entities get equal hashes. Each step multiplies
        // the running value by 31 and adds the next field, for example hour 7 and minutes 30 give
        // 7*31+30 = 217+30 = 247 after the second step. Null strings add 0, booleans add 1 or 0,
        // and int overflow simply wraps around.
        int result = hour;
        result = 31 * result + minutes;
        result = 31 * result + daysOfWeek;
        // Folds the 64-bit value into 32 bits by XOR-ing its high half into its low half before
        // the cast. For example, alarmTime = 1L<<32 gives (1<<32 ^ 1), which is truncated to 1, so
        // the high bits still influence the hash.
        result = 31 * result + (int) (alarmTime ^ (alarmTime >>> 32));
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (vibrate ? 1 : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (alarmSound != null ? alarmSound.hashCode() : 0);
        result = 31 * result + soundType;
        result = 31 * result + (sunnySound != null ? sunnySound.hashCode() : 0);
        result = 31 * result + (cloudySound != null ? cloudySound.hashCode() : 0);
        result = 31 * result + (rainSound != null ? rainSound.hashCode() : 0);
        result = 31 * result + (snowSound != null ? snowSound.hashCode() : 0);
        result = 31 * result + (sunnyCloudySound != null ? sunnyCloudySound.hashCode() : 0);
        result = 31 * result + (sunnyRainSound != null ? sunnyRainSound.hashCode() : 0);
        result = 31 * result + (cloudyRainSound != null ? cloudyRainSound.hashCode() : 0);
        result = 31 * result + volume;
        result = 31 * result + (greetingMessage != null ? greetingMessage.hashCode() : 0);
        result = 31 * result + (ringOnManner ? 1 : 0);
        result = 31 * result + snoozeTime;
        result = 31 * result + ringTime;
        result = 31 * result + stopAlarmType;
        result = 31 * result + (resetAlert ? 1 : 0);
        return result;
    }


    @Override
    public String toString() {
        // Prints every field except alarmId in declaration order, and null strings appear as
        // "null".
        return "AlarmEntity(" +
                "hour=" + hour +
                ", minutes=" + minutes +
                ", daysOfWeek=" + daysOfWeek +
                ", alarmTime=" + alarmTime +
                ", enabled=" + enabled +
                ", vibrate=" + vibrate +
                ", message=" + message +
                ", alarmSound=" + alarmSound +
                ", soundType=" + soundType +
                ", sunnySound=" + sunnySound +
                ", cloudySound=" + cloudySound +
                ", rainSound=" + rainSound +
                ", snowSound=" + snowSound +
                ", sunnyCloudySound=" + sunnyCloudySound +
                ", sunnyRainSound=" + sunnyRainSound +
                ", cloudyRainSound=" + cloudyRainSound +
                ", volume=" + volume +
                ", greetingMessage=" + greetingMessage +
                ", ringOnManner=" + ringOnManner +
                ", snoozeTime=" + snoozeTime +
                ", ringTime=" + ringTime +
                ", stopAlarmType=" + stopAlarmType +
                ", resetAlert=" + resetAlert +
                ")";
    }
}
