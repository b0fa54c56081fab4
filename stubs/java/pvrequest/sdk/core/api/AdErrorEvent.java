// Stand-in for the ad/PV request SDK's result event (pvrequest.sdk.core.api.AdErrorEvent), which no
// registry serves. Holds the code, message and detail of one finished request.
package pvrequest.sdk.core.api;

public class AdErrorEvent {
    private int code;
    private String message;
    private String detail;

    public AdErrorEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
