/*
 * Plays alarm sounds in a loop on the alarm stream and lists the sounds a user can pick: eight
 * bundled raw resources, the system ringtones and audio rows from MediaStore. The player keeps one
 * current MediaPlayer; playUri builds a new one for each sound and replaces it only after it has
 * started, so a sound that fails to load leaves the previous instance in place. Playback calls
 * first stop anything that is playing and report it through the onFailure callback, then either
 * play a recognised URI directly or look up a file path in MediaStore. If that lookup finds
 * nothing, they fall back to the first bundled sound. Volume calls read and set the alarm stream
 * through AudioManager.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.player

import android.app.NotificationManager
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import jp.co.weltalin.android.vassist.alarm.R
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver

/**
 * 着信音を再生する
 */
class RingtonePlayer(
    private val context: Context,
    private val osVersionChecker: SdkVersion,
    stringProviderRepository: StringResolver
) : AudioPlayer {
    /**
     * Starts as an unconfigured player and is swapped by playUri on each successful start. stop
     * and close release it in place without replacing it.
     */
    private var mediaPlayer = MediaPlayer()
    private val audioManager: AudioManager
    /**
     * Maps each bundled sound's android.resource URI to its display label. mapOf keeps insertion
     * order, so getPlaylist lists the bundled sounds in the order written here.
     */
    private val soundUris: Map<Uri, String>

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        soundUris = mapOf(
            Uri.parse(getResourceUri(R.raw.alarm_sound_a)) to stringProviderRepository.getString(
                R.string.H0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_b)) to stringProviderRepository.getString(
                R.string.B0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_c)) to stringProviderRepository.getString(
                R.string.E0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_d)) to stringProviderRepository.getString(
                R.string.F0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_e)) to stringProviderRepository.getString(
                R.string.G0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_f)) to stringProviderRepository.getString(
                R.string.I0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_g)) to stringProviderRepository.getString(
                R.string.C0
            ),
            Uri.parse(getResourceUri(R.raw.alarm_sound_h)) to stringProviderRepository.getString(
                R.string.z0
            )
        )
    }

    /**
     * Values passed to the onFailure callbacks. Stopped is also sent when a playing sound is
     * stopped on purpose, so the callback sees more than errors.
     */
    sealed class PlaybackResult {
        object Stopped : PlaybackResult()
        object NotPlaying : PlaybackResult()
        object Failed : PlaybackResult()
    }

    /**
     * Tags each playlist entry with where it came from: bundled resource, RingtoneManager or
     * MediaStore.
     */
    sealed class SoundSource {
        object BuiltInSource : SoundSource()
        object RingtoneSource : SoundSource()
        object MediaStoreSource : SoundSource()
    }

    fun getResourceUri(resourceId: Int): String {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .appendPath(context.resources.getResourceTypeName(resourceId))
            .appendPath(context.resources.getResourceEntryName(resourceId))
            .build()
            .toString()
    }

    override fun isSoundUri(uri: Uri): Boolean {
        return soundUris.keys.contains(uri) || isContentUri(uri)
    }

    private fun isContentUri(uri: Uri): Boolean {
        return uri.scheme != null && uri.scheme == ContentResolver.SCHEME_CONTENT
    }

    /**
     * Returns whether the new player reports isPlaying. On any exception from setDataSource,
     * prepare or start, only the half-built player is released, Failed is reported, and the result
     * is false.
     */
    private fun playUri(uri: Uri, onFailure: (RingtonePlayer.PlaybackResult) -> Unit): Boolean {
        var created: MediaPlayer? = null
        return runCatching {
            // The player is recorded in created before setDataSource can throw, so the failure
            // branch can release it.
            val player = MediaPlayer().also { created = it }
            player.setDataSource(context, uri)
            applyAudioAttributes(player)
            player.isLooping = true
            player.prepare()
            player.start()
            player
        }.also { result ->
            if (result.isSuccess) {
                // Releases the old player only after the new one has started, so at most one
                // player holds resources after a success.
                mediaPlayer.release()
                mediaPlayer = result.getOrThrow()
            } else {
                created?.release()
                onFailure(PlaybackResult.Failed)
            }
        }.map { it.isPlaying }.getOrDefault(false)
    }

    private fun applyAudioAttributes(
        player: MediaPlayer
    ): MediaPlayer {
        // Both branches route playback to the alarm stream, so setVolume and getVolume govern its
        // loudness.
        if (osVersionChecker.isAtLeastLollipop()) {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        } else {
            player.setAudioStreamType(AudioManager.STREAM_ALARM)
        }
        return player
    }

    /**
     * Throws IndexOutOfBoundsException if index is outside sounds, because no bounds check is
     * made.
     */
    override fun play(
        sounds: List<Pair<String, Uri>>,
        index: Int,
        onFailure: (RingtonePlayer.PlaybackResult) -> Unit
    ) {
        stopWithCallback(onFailure)
        loadAndPlay(sounds[index].second, onFailure)
    }

    /**
     * The callback receives NotPlaying if the current player is in a state where isPlaying is
     * illegal, and Stopped before stop() if it was playing.
     */
    fun stopWithCallback(onFailure: (RingtonePlayer.PlaybackResult) -> Unit) {
        if (isPlayingSafely { onFailure(it) }) {
            // 再生中であれば停止する
            onFailure(PlaybackResult.Stopped)
            stop()
        }
    }

    override fun getMaxVolume(): Int {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
    }

    /**
     * Plain file paths are matched against the DATA column of every row, first in external and
     * then in internal media. The first match becomes a content URI. For example, a match with _ID
     * 42 gives EXTERNAL_CONTENT_URI + "/42".
     */
    override fun resolveSoundUri(
        soundPath: Uri
    ): Uri? {
        return if (isSoundUri(soundPath)) {
            soundPath
        } else {
            val uris = arrayOf(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI
            )

            for (uri in uris) {
                val cursor: Cursor? =
                    context.contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    while (it.moveToNext()) {
                        val nameColumnIndex = it.getColumnIndex(MediaStore.Audio.Media.DATA)
                        when {
                            nameColumnIndex >= 0 -> {
                                nameColumnIndex.let { index ->
                                    val name = it.getString(index)
                                    // Compares the full path string exactly, so a path with a
                                    // different form for the same file does not match.
                                    if (name == soundPath.toString()) {
                                        val idColumnIndex =
                                            it.getColumnIndex(MediaStore.Audio.Media._ID)
                                        if (idColumnIndex >= 0) {
                                            return ContentUris.withAppendedId(
                                                uri,
                                                it.getLong(idColumnIndex)
                                            )
                                        } else return@let
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when neither collection has a row whose path matches.
            null
        }
    }

    override fun close() {
        mediaPlayer.release()
    }

    override fun setVolume(volume: Int) {
        // A flags value of 0 sets the volume without showing the system volume UI or playing a
        // feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0)
    }

    /**
     * Bundled sounds keep their map order at the front. Only the system ringtones after them are
     * sorted by title, ignoring case.
     */
    override fun getPlaylist(): List<Triple<String, Uri, SoundSource>> {
        val items = mutableListOf<Triple<String, Uri, SoundSource>>()
        val playList = soundUris.toList().map {
            (it.second to it.first).pairWithType(RingtonePlayer.SoundSource.BuiltInSource)
        }

        val ringtoneManager = RingtoneManager(context)
        val cursor: Cursor = ringtoneManager.cursor
        while (cursor.moveToNext()) {
            // RingtoneManager's cursor has its ID, title and base URI at columns 0, 1 and 2.
            // Joining the base URI and ID gives each ringtone's content URI.
            val title = cursor.getString(1)
            val uri = Uri.parse(cursor.getString(2) + "/" + cursor.getString(0))
            items.add(
                (title to uri).pairWithType(RingtonePlayer.SoundSource.RingtoneSource)
            )
        }
        cursor.close()
        return playList + items.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.first })
    }

    override fun getCurrentUri(): Uri {
        // Always the first bundled sound, which loadAndPlay uses as the fallback.
        return Uri.parse(getResourceUri(R.raw.alarm_sound_a))
    }

    override fun pause(onFailure: (RingtonePlayer.PlaybackResult) -> Unit) {
        if (isPlayingSafely(onFailure)) mediaPlayer.pause()
    }

    override fun getMusicVolume(): Int {
        // Reads the music stream, unlike getVolume and setVolume, which use the alarm stream.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    override fun getUriMap(): Map<String, Uri> {
        // Inverts soundUris. If two labels were equal, associate would keep only the last URI for
        // that label.
        return soundUris.entries.associate { it.value to it.key }
    }

    override fun loadAndPlay(
        soundPath: Uri,
        onFailure: (RingtonePlayer.PlaybackResult) -> Unit
    ): Boolean {
        stopWithCallback(onFailure)

        // Bundled and content URIs skip the MediaStore path lookup.
        if (isSoundUri(soundPath)) return playUri(soundPath, onFailure)

        val result = runCatching {
            resolveSoundUri(soundPath)?.let {
                // let and runCatching are inline, so this return exits loadAndPlay as soon as a
                // resolved URI is tried.
                return playUri(it, onFailure)
            }
        }
        // A lookup that throws reports Failed and then falls through to the default sound. A
        // lookup that only returns null falls through without a report.
        if (result.exceptionOrNull() != null) onFailure(PlaybackResult.Failed)
        // 解決できなければデフォルトの音を再生する
        return playUri(getCurrentUri(), onFailure)
    }

    override fun getContentKey(uri: Uri): String? {
        // The result depends on the scheme: bundled sounds give their label, content URIs give the
        // ringtone title, scheme-less paths give the MediaStore TITLE, and any other scheme gives
        // null.
        return when {
            uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE -> soundUris[uri]
            uri.scheme == ContentResolver.SCHEME_CONTENT -> RingtoneManager.getRingtone(
                context,
                uri
            )?.getTitle(context)
            uri.scheme == null -> {
                // Any exception becomes null. That includes a missing TITLE column, and reading
                // from an empty cursor after moveToFirst fails.
                kotlin.runCatching {
                    context.contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "${MediaStore.Audio.Media.DATA}=?",
                        arrayOf(uri.path),
                        null
                    )?.use { cursor ->
                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                        cursor.moveToFirst()
                        cursor.getString(columnIndex)
                    }
                }.getOrNull()
            }
            else -> null
        }
    }

    override fun isPlayable(uri: Uri): Boolean {
        return when {
            // A non-empty URI with no scheme, taken as a file path, is always accepted. Otherwise
            // only external MediaStore URIs pass, so bundled android.resource URIs return false.
            uri.scheme == null && uri != Uri.EMPTY -> true
            else -> uri.toString().startsWith("content://media/external/")
        }
    }

    override fun getState(): Int {
        // Returns 1 on Android 9 (Pie) and later, and 0 before.
        return if (osVersionChecker.isAtLeastPie()) 1 else 0
    }

    override fun getVolume(): Int {
        return audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
    }

    override fun start() {
        mediaPlayer.start()
    }

    override fun stop() {
        try {
            // release follows stop, so after stopping, the player must be replaced by playUri
            // before it can play again.
            mediaPlayer.stop()
            mediaPlayer.release()
        } catch (e: IllegalStateException) {
            // 停止できない状態であれば何もしない
        }
    }

    override fun isPlayingSafely(onFailure: (RingtonePlayer.PlaybackResult) -> Unit): Boolean {
        // Only an IllegalStateException is reported as NotPlaying. Any other exception is silently
        // treated as not playing.
        val result = runCatching { mediaPlayer.isPlaying }
        if (result.exceptionOrNull() is IllegalStateException) {
            onFailure(PlaybackResult.NotPlaying)
        }
        return result.getOrNull() ?: false
    }

    /**
     * Adds a third value to a pair, which is how entries get their SoundSource tag.
     */
    fun <A, B, C> Pair<A, B>.pairWithType(t: C): Triple<A, B, C> = Triple(first, second, t)

    override fun getItems(): List<Triple<String, Uri, SoundSource>> {
        val items = mutableListOf<Triple<String, Uri, SoundSource>>()
        // Errors during the query are swallowed, so the method returns whatever rows were
        // collected before the failure, possibly none.
        runCatching {
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val idIdx = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
                    val titleIdx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
                    // Rows that lack an ID or title column are skipped and not added with partial
                    // data.
                    if (idIdx >= 0 && titleIdx >= 0) {
                        val title = cursor.getString(titleIdx)
                        val id = cursor.getLong(idIdx)
                        items.add(
                            (title to ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                id
                            ))
                                .pairWithType(SoundSource.MediaStoreSource)
                        )
                    }
                }
            }
        }
        return items.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.first })
    }
}
