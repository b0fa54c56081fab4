/*
 * Declares the player the alarm code uses to play audio. It covers volume queries and changes, a
 * playlist of name, URI and source triples, URI checks, and playback control that reports its
 * outcome through a PlaybackResult callback. The nested Defaults class lets a caller leave that
 * callback out: each helper puts in a shared singleton that ignores the result, then forwards to
 * the full method. The two default methods on the interface route through those helpers with the
 * callback bit set.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.player;

import android.net.Uri;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Map;

public interface AudioPlayer {
   int getMaxVolume();

   void close();

   void setVolume(int volume);

   List<Triple<String, Uri, RingtonePlayer.SoundSource>> getPlaylist();

   Uri getCurrentUri();

   void pause(Function1<? super RingtonePlayer.PlaybackResult, Unit> callback);

   int getMusicVolume();

   Map<String, Uri> getUriMap();

   boolean loadAndPlay(Uri uri, Function1<? super RingtonePlayer.PlaybackResult, Unit> callback);

   // Kotlin callers leave the callback out; the default ignores the result.
   default boolean loadAndPlay(Uri uri) {
      // Mask 2 is the callback bit that loadAndPlay$default tests, so
      // AudioPlayerGetContentUriAndPlayDefault is put in and the boolean comes back unchanged.
      return Defaults.loadAndPlay$default(this, uri, null, 2, null);
   }

   boolean isSoundUri(Uri uri);

   Uri resolveSoundUri(Uri soundPath);

   boolean isPlayingSafely(Function1<? super RingtonePlayer.PlaybackResult, Unit> callback);

   String getContentKey(Uri uri);

   boolean isPlayable(Uri uri);

   int getState();

   int getVolume();

   void play(List<? extends Pair<String, ? extends Uri>> items, int index, Function1<? super RingtonePlayer.PlaybackResult, Unit> callback);

   default void play(List<? extends Pair<String, ? extends Uri>> items, int index) {
      // Mask 4 sets the callback bit, so play$default puts in AudioPlayerPlayDefault before the
      // full play runs.
      Defaults.play$default(this, items, index, null, 4, null);
   }

   List<Triple<String, Uri, RingtonePlayer.SoundSource>> getItems();

   void start();

   void stop();

   // Fills in the default callbacks of the methods above; the mask marks the arguments left out.
   public static final class Defaults {
      /**
       * Bit value 4 marks the callback, the third argument, as left out. The items and index are
       * passed on as given.
       */
      public static void play$default(AudioPlayer player, List items, int index, Function1 callback, int mask, Object superCall) {
         // A non-null last argument is rejected with UnsupportedOperationException before the
         // player is touched; every helper here follows the same rule.
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
         } else {
            if((mask & 4) != 0) {
               callback = AudioPlayerPlayDefault.INSTANCE;
            }

            player.play(items, index, callback);
         }
      }

      /**
       * Bit value 1 marks the callback, the only argument, as left out, and
       * AudioPlayerPauseDefault takes its place.
       */
      public static void pause$default(AudioPlayer player, Function1 callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pause");
         } else {
            if((mask & 1) != 0) {
               callback = AudioPlayerPauseDefault.INSTANCE;
            }

            player.pause(callback);
         }
      }

      /**
       * Bit 2 marks callback, the second argument, as left out. The boolean from
       * loadAndPlay is returned unchanged.
       */
      public static boolean loadAndPlay$default(AudioPlayer player, Uri uri, Function1 callback, int mask, Object superCall) {
         if(superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadAndPlay");
         } else {
            if((mask & 2) != 0) {
               callback = AudioPlayerGetContentUriAndPlayDefault.INSTANCE;
            }

            return player.loadAndPlay(uri, callback);
         }
      }
   }
}
