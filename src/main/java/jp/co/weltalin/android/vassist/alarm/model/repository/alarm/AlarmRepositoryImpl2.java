/*
 * Converts between AlarmEntity and the forms the alarm screens use. Sounds are stored as uri text
 * in the entity but handled as (name, uri) pairs keyed by WeatherSoundType elsewhere. Alarms from
 * createAlarmWithTime take their uris from the player's name-to-uri map through string resources,
 * and createAlarm reads them from the screen's map. getSoundMap rebuilds the pairs by asking the
 * player for each uri's name. Snooze interval and ringing time fall back to values in the
 * key-value store when not given.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGEModel;
import kotlin.Pair;

/**
 * Builds alarm entities: the default alarm of a voice command, an alarm from the edit screen's
 * model, and the model and sound map back from a stored entity.
 */
public class AlarmRepositoryImpl2 implements AlarmFactory {

    /** Volume of a new alarm when nothing else is chosen. */
    private static final int DEFAULT_VOLUME = 5;

    private final AlarmScheduler scheduler;
    private final AudioPlayer player;
    private final StringResolver strings;
    private final KeyValueStore store;

    public AlarmRepositoryImpl2(AlarmScheduler scheduler, AudioPlayer player, StringResolver strings, KeyValueStore store) {
        this.scheduler = scheduler;
        this.player = player;
        this.strings = strings;
        this.store = store;
    }

    /**
     * Maps each weather type to the string resource naming its sound. Selected and any type
     * without its own case take the default branch.
     */
    private String soundName(AlarmGenerateEditViewModelImpl.WeatherSoundType type) {
        switch (type) {
            case Sunny:
                return strings.getString(R.string.H0);
            case Cloudy:
                return strings.getString(R.string.B0);
            case Rain:
                return strings.getString(R.string.E0);
            case Snow:
                return strings.getString(R.string.F0);
            case SunnyCloudy:
                return strings.getString(R.string.G0);
            case SunnyRain:
                return strings.getString(R.string.I0);
            case CloudyRain:
                return strings.getString(R.string.C0);
            default:
                return strings.getString(R.string.D0);
        }
    }

    /** The stored uri text of a sound name, "" when the player has no such sound. */
    private String defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType type) {
        // The resolved text is the key into the player's uri map. A resource whose text is not a
        // key there gives empty text.
        Uri uri = player.getUriMap().get(soundName(type));
        return uri != null ? uri.toString() : "";
    }

    private static String uriText(Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> sounds,
                                  AlarmGenerateEditViewModelImpl.WeatherSoundType type) {
        // A null map, a missing type or a pair with a null uri all give empty text, so the sound
        // fields createAlarm fills are never null.
        Pair<String, Uri> pair = sounds != null ? sounds.get(type) : null;
        return pair != null && pair.getSecond() != null ? pair.getSecond().toString() : "";
    }

    @Override
    public AlarmEntity createAlarmWithTime(int hour, int minute, int days, boolean v) {
        // A null result from findAlarmId means no entity is built. Otherwise the value goes into
        // the slot where createAlarm passes timeInMillis.
        Long time = scheduler.findAlarmId(hour, minute, days);
        if (time == null) {
            return null;
        }
        // v fills the slot that getSoundSettings reads back as enableWeather, 1 when true. Snooze
        // interval and ringing time come from the store, defaulting to 0 and 5 when unset.
        return new AlarmEntity(hour, minute, days, time, true, true, strings.getString(R.string.q),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.Selected), v ? 1 : 0,
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.Sunny),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.Cloudy),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.Rain),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.Snow),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyCloudy),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyRain),
                defaultUri(AlarmGenerateEditViewModelImpl.WeatherSoundType.CloudyRain),
                DEFAULT_VOLUME, "", false,
                store.getInt("key_default_snooze_interval", 0),
                store.getInt("key_default_ringing_time", 5), 0, false);
    }

    @Override
    public AlarmEntity createAlarm(AlarmGEModel model, Pair<Integer, String> selectedSound, long timeInMillis,
                                   Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> soundFiles,
                                   Integer snoozeTime, Integer ringTime) {
        // A null model gives a null entity, as a failed lookup does in createAlarmWithTime.
        if (model == null) {
            return null;
        }
        // selectedSound is the repeat pair (day mask, its description); the sound comes from the map.
        String alarmSound = uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.Selected);
        // A missing pair or a null mask stores 0 days. For example, a pair with first value 3
        // stores 3.
        int days = selectedSound != null && selectedSound.getFirst() != null ? selectedSound.getFirst() : 0;
        // Explicit snooze and ring values win, and null falls back to the store. For example, a
        // null ringTime with no stored key gives 5.
        return new AlarmEntity(model.getHour(), model.getMinute(), days, timeInMillis, true,
                model.getEnableVibrate(), model.getName(), alarmSound, model.getEnableWeather() ? 1 : 0,
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.Sunny),
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.Cloudy),
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.Rain),
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.Snow),
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyCloudy),
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyRain),
                uriText(soundFiles, AlarmGenerateEditViewModelImpl.WeatherSoundType.CloudyRain),
                model.getVolume(), model.getGreetingMessage().getMessageTemplate(), false,
                snoozeTime != null ? snoozeTime : store.getInt("key_default_snooze_interval", 0),
                ringTime != null ? ringTime : store.getInt("key_default_ringing_time", 5),
                model.getStopAlarmType(), false);
    }

    @Override
    public AlarmGEModel getSoundSettings(AlarmEntity entity) {
        // Reverses createAlarm for the model fields. A soundType of 1 becomes enableWeather true
        // and any other value false, and the stored greeting key is turned back into a
        // GreetingType through fromKey.
        return new AlarmGEModel(entity.getHour(), entity.getMinutes(), entity.getMessage(), entity.getVolume(),
                entity.isVibrate(), entity.getSoundType() == 1, entity.getStopAlarmType(),
                AlarmGenerateEditViewModelImpl.GreetingType.Companion.fromKey(entity.getGreetingMessage()));
    }

    @Override
    public Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> getSoundMap(AlarmEntity entity) {
        // LinkedHashMap keeps Selected first and the weather types in the order added below for
        // anything that iterates the map.
        Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> map = new LinkedHashMap<>();
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.Selected, entity.getAlarmSound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.Sunny, entity.getSunnySound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.Cloudy, entity.getCloudySound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.Rain, entity.getRainSound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.Snow, entity.getSnowSound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyCloudy, entity.getSunnyCloudySound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.SunnyRain, entity.getSunnyRainSound());
        put(map, AlarmGenerateEditViewModelImpl.WeatherSoundType.CloudyRain, entity.getCloudyRainSound());
        return map;
    }

    private void put(Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> map,
                     AlarmGenerateEditViewModelImpl.WeatherSoundType type, String uriText) {
        // A null field is parsed as empty text instead of passing null to Uri.parse, so each of
        // the eight types gets an entry.
        Uri uri = Uri.parse(uriText != null ? uriText : "");
        // A sound the player cannot name (none stored, or gone) gets an empty name.
        String name = player.getContentKey(uri);
        map.put(type, new Pair<>(name != null ? name : "", uri));
    }
}
