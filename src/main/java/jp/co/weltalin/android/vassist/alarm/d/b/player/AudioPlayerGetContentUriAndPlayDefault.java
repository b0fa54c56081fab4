/*
 * Holds the one stateless callback that loadAndPlay$default passes when a caller gives none, so
 * every such call shares a single instance.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.player;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default callback for loadAndPlay. It takes one PlaybackResult and ignores it.
 */
final class AudioPlayerGetContentUriAndPlayDefault extends Lambda implements Function1 {
    public static final AudioPlayerGetContentUriAndPlayDefault INSTANCE = new AudioPlayerGetContentUriAndPlayDefault();

    AudioPlayerGetContentUriAndPlayDefault() {
       // Arity 1 matches Function1, which takes one argument.
       super(1);
    }

    public final void onPlayback(RingtonePlayer.PlaybackResult it) {
       // A null result fails here with the null-parameter check; a non-null one is dropped.
       Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override
    public Object invoke(Object result) {
       // The cast throws ClassCastException for anything but a PlaybackResult. Unit is returned
       // because Function1 must yield a value.
       this.onPlayback((RingtonePlayer.PlaybackResult)result);
       return Unit.INSTANCE;
    }
}
