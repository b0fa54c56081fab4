/*
 * Sends log events by building an event beacon for a given space id, and records screen views by
 * fetching an access token, then sending a page view request and a user action event. Both public
 * calls run on the IO dispatcher.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log

import android.content.Context
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider
import jp.co.weltalin.android.yas.useractionlogger.UserActionLogger
import jp.co.weltalin.android.yssens2.Beaconer
import jp.co.weltalin.android.yssens2.PvRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogRepositoryImpl(
    private val context: Context,
    private val pvRequest: PvRequester,
    private val loginRepository: AccessTokenProvider
) : AlarmLogSender {
    /**
     * ユーザーアクションログ送信実行
     */
    private fun sendScreenLog(screenName: String, trackId: String) {
        UserActionLogger.sendEvent(mapOf("screen_name" to screenName), trackId)
    }

    override suspend fun touchEventLog(params: LogParams, spaceId: String) {
        withContext(Dispatchers.IO) {
            // A new Beaconer is made on every call, bound to the caller's space id.
            Beaconer(
                context,
                "",
                spaceId
            ).sendEventBeacon(params.getType(), params.toParams())
        }
    }

    override suspend fun touchSpaceId(screen: AlarmScreen) {
        withContext(Dispatchers.IO) {
            // The token is read on the IO dispatcher before the page view request that needs it;
            // the user action event then reuses the screen code as its track id.
            val loginToken = loginRepository.getAccessToken()
            // SpaceIDログ
            pvRequest.sendPvRequest(screen.code, loginToken)
            // UserActionLog
            sendScreenLog(screen.screenName, screen.code)
        }
    }
}
