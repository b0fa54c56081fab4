/*
 * Plain result holder: a status code starting at 200, the body, an error message, a talk id and
 * the text to speak.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

public class ApiResult {
    public int statusCode = 200;
    public String body = null;
    public String errorMessage = null;
    public String talkId;
    /** Reading of body for speech. */
    public String ttsText = null;
}
