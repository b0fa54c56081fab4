package app.acookie.api

import android.util.Log

private const val TAG = "YJACookieLibrary"

/**
 * Writes this message to the debug log when the library was initialised with isDebug.
 */
internal fun String.logAsDebugIf() {
    if (DebugFlags.enabled) {
        Log.d(TAG, this)
    }
}

/**
 * Writes this message to the error log when the library was initialised with isDebug.
 */
internal fun String.logAsErrorIf() {
    if (DebugFlags.enabled) {
        Log.e(TAG, this)
    }
}
