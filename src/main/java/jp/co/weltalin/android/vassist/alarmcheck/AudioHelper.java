/*
 * Builds AudioAttributes that carry only the given legacy stream type constant.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.media.AudioAttributes;

public class AudioHelper {

    public static AudioAttributes createAudioAttributes(int stream) {
        return new AudioAttributes.Builder()
                .setLegacyStreamType(stream)
                .build();
    }
}
