/*
 * Exposes a cookie value, a value with name and a startup hook through a singleton that forwards
 * each call to strategies held by CookieStrategies; both values are fetched again on every access
 * and may be null.
 */
package jp.co.weltalin.android.ads.acookie

import android.content.Context
import app.acookie.api.InitInput
import cookie.config.CookieStrategies

object YJACookieLibrary {

    @JvmStatic
    val value: String?
        get() = CookieStrategies.valueSource.getValue().value

    @JvmStatic
    val valueWithName: String?
        get() = CookieStrategies.cookieSource.getCookie().cookie

    @JvmStatic
    fun init(applicationContext: Context, isDebug: Boolean = false) {
        val initInput = InitInput(applicationContext, isDebug)
        // Runs the initListener strategy with the application context and debug flag.
        CookieStrategies.initListener.onInit(initInput)
    }
}
