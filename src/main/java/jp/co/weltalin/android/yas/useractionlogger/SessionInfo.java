/*
 * Receives the recorder and identifiers when constructed, and later user and custom id updates
 * from ActionLoggerImpl, but keeps none of them.
 */
package jp.co.weltalin.android.yas.useractionlogger;

public class SessionInfo {
    SessionInfo(ActionRecorder logSender, String sessionId, String userId, String customId, String aid, String sourceType, String packageName, String versionName) {
        ActionLogUtil.generateId();
    }

    public void setUserId(String userId) {
    }

    public void setCustomId(String userId) {
    }
}
