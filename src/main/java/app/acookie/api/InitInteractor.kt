/*
 * Fetches a tracking cookie from a server and keeps it in preferences and the WebView cookie
 * store. Initialisation registers activity lifecycle callbacks. Each activity resume compares the
 * current advertising ID and its limit flag with stored values and expiry, and may enqueue a typed
 * request. enqueueRequest lets only one caller at a time drain the shared queue, using the busy
 * flag and the priority store as shared state. After a request, storeCookies and persistCookies
 * record the cookie name, value and merged cookie list, and flushStoredCookies clears them after a
 * failure.
 */
package app.acookie.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

internal class InitInteractor(
    private val appContext: AppContext,
    private val ackRequest: CookieRequester,
    @JvmField val appPref: AppPrefs,
    @JvmField val preIdPref: AppPrefs,
    private val wvCookie: CookieWriter,
    private val reqQueue: RequestQueue,
    private val gaidInfo: CookieConfig,
    private val isRequesting: FlagStore,
    private val requestingPriority: ErrorCodeStore,
    @JvmField val loginAccessToken: LoginInfoSource,
    private val loginObserver: ActionHandler,
    private val isDebug: FlagState
) : InitListener {

    override fun onInit(input: InitInput) {
        // The global debug switch is set before anything else, so the log calls below already
        // follow the new setting.
        DebugFlags.enabled = input.isDebug
        appContext.context = input.applicationContext
        isDebug.isEnabled = input.isDebug

        val context = input.applicationContext

        // Lifecycle callbacks can only be registered on an Application. With any other context
        // this method only logs an error, so later resumes never enqueue a request.
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(LifecycleCallbacks(context))
            loginObserver.execute(
                InitInteractorHandleTask2(this, context),
                InitInteractorHandleTask3(this, context),
                InitInteractorHandleTask4(this, context)
            )
            "Initialized. isDebug=${input.isDebug}".logAsDebugIf()
        } else {
            "Failed to init YJACookieLibrary because context is not Application.".logAsErrorIf()
        }
    }

    private inner class LifecycleCallbacks(val context: Context) :
        Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        /**
         * Runs on every resume. Each call launches its own coroutine, so quick resumes can enqueue
         * several requests; enqueueRequest's priority and busy checks keep them from running at
         * once.
         */
        override fun onActivityResumed(activity: Activity) {
            loginObserver.cancel()

            GlobalScope.launch {
                appPref.initPrefs(context, "YJACOOKIELIBRARY", 0)
                // The two-second delay runs inside the coroutine, so the main thread is not
                // blocked while it waits.
                delay(2000L)

                val gaidToCheck = gaidInfo.getCookieDomain(context)
                val limitAdTrackingToCheck = gaidInfo.isEnabled(context)

                val prefGaid = appPref.getString(
                    context,
                    "GAID",
                    null
                )

                val prefFlag = appPref.getBoolean(
                    context,
                    "OPTOUT",
                    false
                )

                val prefExpire = appPref.getLong(
                    context,
                    "EXPIRE",
                    0L
                )

                val prefType = appPref.getInt(
                    context,
                    "TYPE",
                    0
                )

                if (!gaidToCheck.isNullOrEmpty()) {
                    // The request is skipped only when all three checks pass: the stored ID
                    // matches, the flag is known and matches, and the expiry has not passed.
                    // EXPIRE is compared as epoch seconds. For example, with a stored expiry of
                    // 1000 and a current time of 999900 ms, 999 <= 1000 and no request is made. An
                    // empty or null ID never skips.
                    if (gaidToCheck == prefGaid && limitAdTrackingToCheck != null && limitAdTrackingToCheck == prefFlag && System.currentTimeMillis() / 1000 <= prefExpire) {
                        "No request required.".logAsDebugIf()
                        // No request required
                        return@launch
                    }
                }

                val token = loginAccessToken.getAccessToken(context)
                val isAccessTokenExpired = loginAccessToken.isAccessTokenExpired(context)

                // True when the current ID is non-empty and equal to the stored one, not when it
                // differs.
                val isGaidChanged = !gaidToCheck.isNullOrEmpty() && gaidToCheck == prefGaid
                val isFlagChanged = limitAdTrackingToCheck != null && limitAdTrackingToCheck == prefFlag
                val isGaidFlagChanged = isGaidChanged && isFlagChanged
                val isServerSideTrigger = prefType != 0

                // With the same ID and flag, or a nonzero stored TYPE, the token decides the type:
                // missing gives 2, expired gives 0, valid gives 1. For example, an ID that differs
                // from the stored one while TYPE is 0 gives type 0.
                val type = if (isGaidFlagChanged || isServerSideTrigger) {
                    when {
                        token.isNullOrEmpty() -> {
                            2
                        }
                        isAccessTokenExpired -> {
                            0
                        }
                        else -> {
                            1
                        }
                    }
                } else {
                    0
                }

                enqueueRequest(RequestQueueElement(context, type, 0))
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    fun enqueueRequest(element: RequestQueueElement) {
        // The priority check, the queue insert and the busy test share one lock with
        // releaseIfIdle. So either a running drain loop sees the new element, or this call becomes
        // the new drainer.
        synchronized(this) {
            // Validate priority before queuing.
            if (requestingPriority.priority > element.priority) {
                "Canceled new request because of priority.".logAsDebugIf()
                // Do not call back for saved request.
                return
            }

            reqQueue.offer(element)

            // Return now if another request exists.
            if (isRequesting.isBusy) {
                "Canceled new request because another request exists.".logAsDebugIf()
                // Do not call back for saved request.
                return
            }
            isRequesting.isBusy = true
        }

        // The drain loop runs on the calling thread with no lock held, so the lock is not held
        // during network work.
        while (reqQueue.peek() != null) {
            val requestingElem = reqQueue.poll() ?: break

            // Do request.
            requestingPriority.priority = requestingElem.priority
            isRequesting.isBusy = true
            run request@{
                try {
                    // If clearing EXPIRE throws, stored cookies are flushed and this element gets
                    // no request. The loop still goes on to releaseIfIdle.
                    appPref.putString2(requestingElem.context, "EXPIRE", null)
                } catch (e: Exception) {
                    flushStoredCookies(requestingElem.context)
                    return@request
                }

                appPref.initPrefs(requestingElem.context, "YJACOOKIELIBRARY", 0)
                preIdPref.initPrefs(requestingElem.context, "YJACOOKIELIBRARY", 0)
                val currAcCookie = appPref.getString(
                    requestingElem.context,
                    "ACOOKIE_VALUE",
                    ""
                )
                val preId = preIdPref.getString(
                    requestingElem.context,
                    "ACOOKIE_PRE_ID",
                    null
                )
                // A missing ID becomes an empty string and a missing flag becomes false before
                // they are sent.
                val gaid = gaidInfo.getCookieDomain(requestingElem.context) ?: ""
                val limitAdTracking = gaidInfo.isEnabled(requestingElem.context) ?: false
                // An expired token is sent as null rather than passed along.
                val token = if (loginAccessToken.isAccessTokenExpired(requestingElem.context)) {
                    null
                } else {
                    loginAccessToken.getAccessToken(requestingElem.context)
                }
                // The handler gets the same ID and flag that were sent, so the response can be
                // matched to this element.
                ackRequest.requestCookie(
                    requestingElem.context,
                    currAcCookie,
                    preId,
                    gaid,
                    limitAdTracking,
                    token,
                    requestingElem.type,
                    requestingElem.priority,
                    isDebug.isEnabled,
                    CookieResponseHandler(this, requestingElem, gaid, limitAdTracking)
                )
            }

            // Initialize request status.
            if (!releaseIfIdle()) break
        }
    }

    /**
     * Resets the priority to -1 and reports whether more work is queued. The busy flag is cleared
     * only when the queue is empty, inside the same lock as enqueueRequest, so an element is never
     * left queued with nobody draining it.
     */
    private fun releaseIfIdle(): Boolean = synchronized(this) {
        requestingPriority.priority = -1
        val hasMore = reqQueue.peek() != null
        if (!hasMore) {
            isRequesting.isBusy = false
        }
        hasMore
    }

    /**
     * Clears the stored cookie name and value, then goes through each saved cookie and passes its
     * name, domain and path to the cookie writer. Finally it removes the saved list.
     */
    fun flushStoredCookies(ctx: Context) {
        appPref.putString2(ctx, "ACOOKIE_NAME", null)
        appPref.putString2(ctx, "ACOOKIE_VALUE", null)

        // Read and write saved cookies.
        val cookieListStr = appPref.getString(
            ctx,
            "COOKIES",
            null
        )
        val cookieList = CookieParser.parseCookieList(cookieListStr)
        for (cookie in cookieList) {
            val kv = CookieParser.parseCookieAttributes(cookie)
            // Missing attributes are passed as empty strings.
            val name = kv["name"] ?: ""
            val domain = kv["domain"] ?: ""
            val path = kv["path"] ?: ""
            // A failure on one cookie is logged, and the loop moves on to the rest.
            try {
                wvCookie.setCookie("https://www.portal.example/", name, domain, path)
            } catch (e: Exception) {
                "Failed to save cookies.".logAsErrorIf()
            }
        }

        appPref.putString2(ctx, "COOKIES", null)
    }

    fun storeCookies(
        ctx: Context,
        acookieName: String?,
        acookieValue: String?,
        setCookieList: List<String>?,
        expire: Long?
    ) {
        // Any exception from persistCookies, including the ones thrown for empty input, leads to a
        // flush and a default expiry. So EXPIRE is written on both paths.
        try {
            persistCookies(ctx, acookieName, acookieValue, setCookieList)
            // A null server expiry falls back to the calculator's default, built from arguments 0L
            // and 1.
            val expireToSave =
                expire ?: ExpiryCalculator.calculateExpiryDefault(ExpiryCalculator.instance, 0L, 1)
            appPref.putLong2(ctx, "EXPIRE", expireToSave)
        } catch (e: Exception) {
            // Previous value removed inside.
            flushStoredCookies(ctx)

            val expireToSave = ExpiryCalculator.calculateExpiryDefault(ExpiryCalculator.instance, 0L, 1)
            appPref.putLong2(ctx, "EXPIRE", expireToSave)
        }
    }

    fun persistCookies(
        ctx: Context,
        acookieName: String?,
        acookieValue: String?,
        setCookieList: List<String>?
    ) {
        // Each check runs after the earlier writes. For example, a valid name with an empty value
        // leaves the name stored until storeCookies' catch flushes it.
        if (acookieName.isNullOrEmpty()) {
            throw NullPointerException()
        }
        appPref.putString2(ctx, "ACOOKIE_NAME", acookieName)

        if (acookieValue.isNullOrEmpty()) {
            throw NullPointerException()
        }
        appPref.putString2(ctx, "ACOOKIE_VALUE", acookieValue)

        if (setCookieList.isNullOrEmpty()) {
            throw NullPointerException()
        }
        // Every raw Set-Cookie string is written to the WebView store before the saved list is
        // merged.
        for (cookie in setCookieList) {
            wvCookie.setWebviewCookie("https://www.portal.example/", cookie)
        }

        // Read and write cookie.
        val cookieListStr = appPref.getString(
            ctx,
            "COOKIES",
            null
        )
        // The parsed list is changed in place below.
        val cookieList = CookieParser.parseCookieList(cookieListStr)
        for (cookie in setCookieList) {
            val kv = CookieParser.parseCookieAttributes(cookie)
            val name = kv["name"] ?: ""
            val domain = kv["domain"] ?: ""
            val path = kv["path"] ?: ""
            // Cookies are the same when their name, domain and path all match. A match is replaced
            // where it stands, and a new cookie is appended, so the list keeps at most one entry
            // per key.
            val index = cookieList.indexOfFirst { cookieStr ->
                val parsedKv = CookieParser.parseCookieAttributes(cookieStr)
                parsedKv["name"] == name &&
                parsedKv["domain"] == domain &&
                parsedKv["path"] == path
            }
            if (index == -1) {
                cookieList.add(cookie)
            } else {
                cookieList[index] = cookie
            }
        }
        // The merged list is stored as a JSON array of strings. If building it throws
        // JSONException, the result is null.
        val cookieListJsonStr = try {
            if (false) {
                throw NullPointerException()
            }
            val cookieListJson = JSONArray()
            for (cookie in cookieList) {
                cookieListJson.put(cookie)
            }

            cookieListJson.toString()
        } catch (e: JSONException) {
            "Failed to create cookies string from cookie list.".logAsErrorIf()
            null
        }

        // A null or empty result leaves the previously stored COOKIES value untouched.
        if (!cookieListJsonStr.isNullOrEmpty()) {
            appPref.putString2(ctx, "COOKIES", cookieListJsonStr)
        }
    }
}
