/*
 * Serves a list of update notices, reading them from a JSON cache in preferences when that cache
 * was stored today and otherwise downloading them over HTTP. fetchUpdatedInformation checks the
 * stored request date through isStale, tries getCachedUpdatedInformation, and falls back to
 * fetchUpdatedInformationFromApi. The downloaded body goes through parseUpdatedInformation, which
 * keeps only entries with all three fields and writes the raw JSON plus today's date back when
 * nothing was dropped. The cache text and its date are shared preference fields that clear resets
 * together.
 */
package jp.co.weltalin.android.vassist.data.repository

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import jp.co.weltalin.android.vassist.data.entity.UpdatedInformationEntity
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences as GlobalConfig
import jp.co.weltalin.android.vassist.image.SharedHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class UpdatedInformationRepositoryImpl : UpdatedInformationRepository {

    override suspend fun fetchUpdatedInformation(): List<UpdatedInformationEntity>? =
        withContext(Dispatchers.IO) {
            val prefs = GlobalConfig.getInstance()
            // Try cache
            val lastRequestedUpdatedInfoDate = prefs.lastRequestedUpdatedInfo
            // The cache is read only when the stored date is today's; an empty or unparsable date,
            // or a cache that yields null, leads to a network fetch.
            if (!isStale(lastRequestedUpdatedInfoDate)) {
                val cached = getCachedUpdatedInformation()
                if (cached != null) return@withContext cached
            }
            // Fallback: server fetch
            fetchUpdatedInformationFromApi()
        }

    override fun clear() {
        val prefs = GlobalConfig.getInstance()
        // Emptying the date as well makes isStale true, so the next fetchUpdatedInformation goes
        // to the server.
        prefs.updatedInfoCache = ""
        prefs.lastRequestedUpdatedInfo = ""
    }

    fun getCachedUpdatedInformation(): List<UpdatedInformationEntity>? {
        val json = GlobalConfig.getInstance().updatedInfoCache
            .takeIf { !TextUtils.isEmpty(it) }
        return json?.let { parseJsonList(it, UpdatedInformationEntity::class.java) }
    }

    fun isStale(lastRequestDateStr: String): Boolean =
        TextUtils.isEmpty(lastRequestDateStr) || isDateNotToday(lastRequestDateStr)

    fun isDateNotToday(dateStr: String): Boolean {
        val today = startOfDay(Calendar.getInstance())
        val last = parseDate(Calendar.getInstance(), dateStr)
        // Both sides sit at midnight of their day, so they compare equal only for the same
        // calendar date; a string that fails yyyy-MM-dd parsing gives null and counts as not
        // today.
        return last == null || last.compareTo(today) != 0
    }

    suspend fun fetchUpdatedInformationFromApi(): List<UpdatedInformationEntity>? =
        withContext(Dispatchers.IO) {
            val client = SharedHttpClient.getClient()
            val request = Request.Builder()
                .url(DebugHttpRepository(DebugConfig.debug).normalizeUrl("https://updates.example/information"))
                .build()
            val result = runCatching { client.newCall(request).execute() }
                .onFailure { TAG }
            // A response with an error status is closed here because its body is never read; a
            // successful one is closed when string() consumes its body.
            result.getOrNull()?.takeUnless { it.isSuccessful }?.close()
            getSuccessfulBody(result)
                ?.string()
                ?.let { parseUpdatedInformation(it) }
        }

    /**
     * Returns the response body only when the call succeeded with a successful status.
     */
    fun getSuccessfulBody(result: Result<Response>): ResponseBody? =
        result.getOrNull()?.takeIf { it.isSuccessful }?.body

    fun parseUpdatedInformation(jsonStr: String): List<UpdatedInformationEntity>? {
        val entities = parseJsonList(jsonStr, NullableUpdatedInformationEntity::class.java)
            ?: return null
        val validEntities = toEntities(entities)
        // Caching needs every parsed entry to be complete: with three entries of which one lacks
        // startDate, two are returned but nothing is saved, so the next call fetches again. An
        // empty list is returned without saving.
        if (entities.isNotEmpty() && entities.size == validEntities.size) {
            saveUpdatedInformationJson(jsonStr)
        }
        return validEntities
    }

    fun <T> parseJsonList(jsonStr: String, clazz: Class<T>): List<T>? {
        val gson = Gson()
        // Expects a JSON object whose values are the items, with the keys ignored. Input that is
        // not an object, or blank input, gives null, while a value that fails to convert to clazz
        // is dropped, so {"a":{...},"b":5} can yield one item.
        val rootObj = runCatching { gson.fromJson(jsonStr, JsonObject::class.java) }.getOrNull() ?: return null
        return rootObj.keySet()?.mapNotNull { key ->
            runCatching { gson.fromJson(rootObj.get(key), clazz) }.getOrNull()
        }
    }

    fun toEntities(entities: List<NullableUpdatedInformationEntity>): List<UpdatedInformationEntity> {
        return entities.mapNotNull { entity ->
            when {
                entity.title is String &&
                    entity.startDate is String &&
                    entity.descriptionFile is String ->
                    UpdatedInformationEntity(
                        title = entity.title,
                        startDate = entity.startDate,
                        descriptionFile = entity.descriptionFile
                    )
                else -> null
            }
        }
    }

    fun saveUpdatedInformationJson(jsonStr: String) {
        val prefs = GlobalConfig.getInstance()
        prefs.updatedInfoCache = jsonStr
        // The stamp uses the same yyyy-MM-dd pattern that parseDate reads, so isDateNotToday can
        // compare it with today.
        prefs.lastRequestedUpdatedInfo = formatDate(Calendar.getInstance())
    }

    private fun parseDate(calendar: Calendar, dateStr: String?): Calendar? =
        runCatching {
            SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN)
                .parse(dateStr)
                ?.let { Calendar.getInstance().apply { time = it } }
        }.getOrNull()

    private fun formatDate(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(calendar.time)

    private fun startOfDay(calendar: Calendar): Calendar {
        val copied = Calendar.getInstance()
        copied.set(Calendar.HOUR_OF_DAY, 0)
        copied.set(Calendar.MINUTE, 0)
        copied.set(Calendar.SECOND, 0)
        copied.set(Calendar.MILLISECOND, 0)
        return copied
    }

    companion object {
        private val TAG = UpdatedInformationRepositoryImpl::class.java.simpleName
    }
}
