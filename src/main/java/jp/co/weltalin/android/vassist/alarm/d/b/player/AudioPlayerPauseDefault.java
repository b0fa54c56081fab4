/*
 * Holds the shared callback that pause$default uses when a caller gives none; it checks its
 * argument and otherwise does nothing.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.player;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AudioPlayerPauseDefault extends Lambda implements Function1 {
    public static final AudioPlayerPauseDefault INSTANCE = new AudioPlayerPauseDefault();

    AudioPlayerPauseDefault() {
       super(1);
    }

    public final void onPlayback(RingtonePlayer.PlaybackResult it) {
       // A null result fails this check; a non-null one is ignored.
       Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object result) {
       // Non-PlaybackResult input fails the cast; Unit satisfies Function1's return.
       this.onPlayback((RingtonePlayer.PlaybackResult)result);
       return Unit.INSTANCE;
    }
}
