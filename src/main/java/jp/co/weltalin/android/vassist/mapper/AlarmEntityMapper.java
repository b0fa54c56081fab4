/*
 * Converts a stored alarm record into the AlarmInfo used to ring it, resolving the sound for each
 * weather condition along the way. toAlarmRecord copies the scalar fields directly and calls
 * buildIconUris. buildIconUris passes each weather-specific sound through filterDefaultSound, so
 * the localized default label turns into an empty string. The only shared state is the Context,
 * which supplies the label text and the package name.
 */
package jp.co.weltalin.android.vassist.mapper;

import android.content.Context;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingServiceManager.WeatherCondition;

public final class AlarmEntityMapper {

	/**
	 * Supplies the localized default-sound label and the package name used to build the fallback
	 * resource URI.
	 */
	private final Context context;

	public AlarmEntityMapper(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		this.context = context;
	}

	/**
	 * Returns "" when the sound equals the text of alarm_sound_default_label, so that choice
	 * reaches callers as an empty value. Any other text is returned unchanged. The match is exact,
	 * so it follows the current locale's text for that resource.
	 */
	public final String filterDefaultSound(String alarmSound) {
		Intrinsics.checkNotNullParameter(alarmSound, "alarmSound");
		return Intrinsics.areEqual(alarmSound, this.context.getString(R.string.alarm_sound_default_label)) ? "" : alarmSound;
	}

	/**
	 * Builds nine entries. Eight conditions take the entity's sound fields after filtering, so a
	 * rain sound equal to the default label maps Rain to "". UNKNOWN always points to the bundled
	 * raw resource w_unknown, whatever the entity holds.
	 */
	public final Map<WeatherCondition, String> buildIconUris(AlarmEntity entity) {
		Intrinsics.checkNotNullParameter(entity, "entity");
		return MapsKt.mapOf(
				TuplesKt.to(WeatherCondition.Selected, this.filterDefaultSound(entity.getAlarmSound())),
				TuplesKt.to(WeatherCondition.Sunny, this.filterDefaultSound(entity.getSunnySound())),
				TuplesKt.to(WeatherCondition.Cloudy, this.filterDefaultSound(entity.getCloudySound())),
				TuplesKt.to(WeatherCondition.Rain, this.filterDefaultSound(entity.getRainSound())),
				TuplesKt.to(WeatherCondition.Snow, this.filterDefaultSound(entity.getSnowSound())),
				TuplesKt.to(WeatherCondition.SunnyCloudy, this.filterDefaultSound(entity.getSunnyCloudySound())),
				TuplesKt.to(WeatherCondition.SunnyRain, this.filterDefaultSound(entity.getSunnyRainSound())),
				TuplesKt.to(WeatherCondition.CloudyRain, this.filterDefaultSound(entity.getCloudyRainSound())),
				TuplesKt.to(WeatherCondition.UNKNOWN, "android.resource://" + this.context.getPackageName() + "/" + R.raw.w_unknown)
				);
	}

	/**
	 * The sound map is rebuilt on every call. If the locale changes between calls, a different
	 * label text is blanked out.
	 */
	public final AlarmInfo toAlarmRecord(AlarmEntity entity) {
		Intrinsics.checkNotNullParameter(entity, "entity");
		return new AlarmInfo(entity.getAlarmId(),
				entity.getHour(),
				entity.getMinutes(),
				entity.getDaysOfWeek(),
				entity.isVibrate(),
				entity.getMessage(),
				this.buildIconUris(entity),
				entity.getVolume(),
				entity.getSoundType(),
				entity.getStopAlarmType(),
				entity.getSnoozeTime(),
				entity.getRingTime(),
				entity.getGreetingMessage());
	}
	
}
