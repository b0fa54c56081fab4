/*
 * Holds the settings of one alarm: time, name, volume, vibrate and weather flags, stop type and
 * greeting choice. equals and hashCode cover all eight fields in the same order, so equal models
 * always hash alike. copy and copy$default build new instances rather than changing this one.
 * Volume is the only field with a setter.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;

public final class AlarmGEModel {
   private final int hour;
   private final int minute;
   private final String name;
   private final boolean enableVibrate;
   private final boolean enableWeather;
   /**
    * Volume can change through setVolume, and that changes equals and hashCode, so a model must
    * not be changed while it is stored in a hash-based collection.
    */
   private int volume;
   private AlarmGenerateEditViewModelImpl.GreetingType greetingMessage;
   private int stopAlarmType;

   public final int getHour() {
      return this.hour;
   }

   public final int getMinute() {
      return this.minute;
   }

   public final String getName() {
      return this.name;
   }

   public final int getVolume() {
      return this.volume;
   }

   public final void setVolume(int volume) {
      this.volume = volume;
   }

   public final boolean getEnableVibrate() {
      return this.enableVibrate;
   }

   public final boolean getEnableWeather() {
      return this.enableWeather;
   }

   public final int getStopAlarmType() {
      return this.stopAlarmType;
   }

   public final AlarmGenerateEditViewModelImpl.GreetingType getGreetingMessage() {
      return this.greetingMessage;
   }

   /**
    * Both reference arguments must be non-null, as in the constructor.
    */
   public final AlarmGEModel copy(int hour, int minute, String name, int volume, boolean enableVibrate, boolean enableWeather, int stopAlarmType, AlarmGenerateEditViewModelImpl.GreetingType greetingMessage) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(greetingMessage, "greetingMessage");
      return new AlarmGEModel(hour, minute, name, volume, enableVibrate, enableWeather, stopAlarmType, greetingMessage);
   }

   // Each set bit of the mask keeps this model's value instead of the given argument.
   public static AlarmGEModel copy$default(AlarmGEModel model, int hour, int minute, String name, int volume, boolean enableVibrate, boolean enableWeather, int stopAlarmType, AlarmGenerateEditViewModelImpl.GreetingType greetingMessage, int mask, Object unused) {
      // For example, mask 9 (1 + 8) keeps this model's hour and volume and takes the other six
      // values from the arguments.
      return model.copy((mask & 1) != 0 ? model.hour : hour, (mask & 2) != 0 ? model.minute : minute,
            (mask & 4) != 0 ? model.name : name, (mask & 8) != 0 ? model.volume : volume,
            (mask & 16) != 0 ? model.enableVibrate : enableVibrate, (mask & 32) != 0 ? model.enableWeather : enableWeather,
            (mask & 64) != 0 ? model.stopAlarmType : stopAlarmType, (mask & 128) != 0 ? model.greetingMessage : greetingMessage);
   }

   @Override
   public String toString() {
      return "AlarmGEModel(hour=" + this.hour + ", minute=" + this.minute + ", name=" + this.name + ", volume=" + this.volume + ", enableVibrate=" + this.enableVibrate + ", enableWeather=" + this.enableWeather + ", stopAlarmType=" + this.stopAlarmType + ", greetingMessage=" + this.greetingMessage + ")";
   }

   @Override
   public int hashCode() {
      // Fields are folded in declaration order with the multiply-by-31 step. For example, hour 7
      // and minute 30 give (7*31+30)*31 = 247*31 = 7657 before the name's hash is added.
      int result = (this.hour * 31 + this.minute) * 31;
      String name = this.name;
      // A null name counts as 0, though the constructor never lets one in.
      result = ((result + (name != null ? name.hashCode() : 0)) * 31 + this.volume) * 31;
      // Booleans count as 1 or 0 in the hash.
      int enableVibrate = this.enableVibrate ? 1 : 0;
      result = (result + enableVibrate) * 31;
      int enableWeather = this.enableWeather ? 1 : 0;
      result = ((result + enableWeather) * 31 + this.stopAlarmType) * 31;
      AlarmGenerateEditViewModelImpl.GreetingType greetingMessage = this.greetingMessage;
      return result + (greetingMessage != null ? greetingMessage.hashCode() : 0);
   }

   @Override
   public boolean equals(Object o) {
      boolean falseResult = false;
      boolean result;
      // The same reference returns true at once; otherwise fields are compared in order and the
      // first difference returns false.
      if(this != o) {
         result = falseResult;
         // Null and objects of any other class are never equal to a model.
         if(!(o instanceof AlarmGEModel)) {
            return result;
         }

         AlarmGEModel other = (AlarmGEModel)o;
         result = falseResult;
         if(this.hour != other.hour) {
            return result;
         }

         result = falseResult;
         if(this.minute != other.minute) {
            return result;
         }

         result = falseResult;
         // Intrinsics.areEqual accepts null on either side before it calls equals.
         if(!Intrinsics.areEqual(this.name, other.name)) {
            return result;
         }

         result = falseResult;
         if(this.volume != other.volume) {
            return result;
         }

         result = falseResult;
         if(this.enableVibrate != other.enableVibrate) {
            return result;
         }

         result = falseResult;
         if(this.enableWeather != other.enableWeather) {
            return result;
         }

         result = falseResult;
         if(this.stopAlarmType != other.stopAlarmType) {
            return result;
         }

         result = falseResult;
         if(!Intrinsics.areEqual(this.greetingMessage, other.greetingMessage)) {
            return result;
         }
      }

      result = true;
      return result;
   }

   public AlarmGEModel(int hour, int minute, String name, int volume, boolean enableVibrate, boolean enableWeather, int stopAlarmType, AlarmGenerateEditViewModelImpl.GreetingType greetingMessage) {
      // Null name or greeting is rejected here, so every built model has both.
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(greetingMessage, "greetingMessage");
      this.hour = hour;
      this.minute = minute;
      this.name = name;
      this.volume = volume;
      this.enableVibrate = enableVibrate;
      this.enableWeather = enableWeather;
      this.stopAlarmType = stopAlarmType;
      this.greetingMessage = greetingMessage;
   }
}
