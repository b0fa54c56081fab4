package jp.co.weltalin.android.voice.ui;

/** The application the recognition is made for, as the speech server is told it. */
public class VoiceAppInfo {

    final String appId;
    final String secret;

    public VoiceAppInfo(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }
}
