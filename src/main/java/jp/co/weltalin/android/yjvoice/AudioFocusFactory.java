/*
 * Picks an AudioFocusController for the device: a no-op when no AudioManager is available, the
 * AudioFocusRequest API on API 26 and later, and the older stream-based call below that. Both real
 * variants ask for transient focus only while music is already playing and focus is not yet held.
 * They keep a focusHeld flag so abandonFocus releases only focus that was granted. Both methods
 * are synchronized so the flag stays consistent across threads, and callers pair each requestFocus
 * with an abandonFocus.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

class AudioFocusFactory {
    static AudioFocusController create(Context context) {
        // The application context is used so the controller does not keep the caller's context
        // alive.
        AudioManager am = (AudioManager) context
                .getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);

        if (am == null) return new NoOpAudioFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new AudioFocusV26(am);
        } else {
            return new AudioFocusLegacy(am);
        }
    }

    @SuppressWarnings("deprecation")
    private static class AudioFocusLegacy implements AudioFocusController {
        private final AudioManager audioManager;
        private boolean focusHeld = false;

        AudioFocusLegacy(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        @Override
        public synchronized void requestFocus() {
            if (!audioManager.isMusicActive() || focusHeld) return;
            // Passing a null listener means no focus-change callbacks are received; STREAM_MUSIC
            // with transient gain asks other players to pause briefly.
            final int requestResult = audioManager.requestAudioFocus(
                    null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            );
            // Any result other than granted leaves focusHeld false, so a later requestFocus tries
            // again and abandonFocus does nothing.
            focusHeld = (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }

        @Override
        public synchronized void abandonFocus() {
            if (!focusHeld) return;
            audioManager.abandonAudioFocus(null);
            focusHeld = false;
        }
    }

    private static class AudioFocusV26 implements AudioFocusController {
        private final AudioManager audioManager;
        // フォーカス保持中かどうか（二重リクエスト・二重解放の防止）
        private boolean focusHeld = false;
        private final AudioFocusRequest focusRequest;

        AudioFocusV26(AudioManager audioManager) {
            this.audioManager = audioManager;
            // The request is built once because abandonAudioFocusRequest must receive the same
            // request object that requestAudioFocus used.
            this.focusRequest = buildFocusRequest();
        }

        private AudioFocusRequest buildFocusRequest() {
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }

        @Override
        public synchronized void requestFocus() {
            if (!audioManager.isMusicActive() || focusHeld) return;
            focusHeld = (audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }

        @Override
        public synchronized void abandonFocus() {
            if (!focusHeld) return;
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusHeld = false;
        }
    }

    private static class NoOpAudioFocus implements AudioFocusController {
        @Override public void requestFocus() { }
        @Override public void abandonFocus() { }
    }
}
