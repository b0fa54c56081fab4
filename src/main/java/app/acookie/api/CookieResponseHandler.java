/*
 * Records the outcome of an a-cookie request in the session's preferences. One handler is built
 * per queued request. It holds the session, the queued element (whose context and type feed every
 * write), the gaid value and the opt-out flag. onSuccess and onRetry store the type, gaid,
 * opt-out, an optional pre-id and the returned cookies. onResult records the failure state: the
 * type, a possible cookie flush, an expiry and the pre-id.
 */
package app.acookie.api;

public final class CookieResponseHandler implements CookieCallback {
    public final boolean optOut;
    public final String gaid;
    public final RequestQueueElement target;
    public final InitInteractor session;
    public CookieResponseHandler(InitInteractor session, RequestQueueElement target, String gaid, boolean optOut) {
        super();
        this.session = session;
        this.target = target;
        this.gaid = gaid;
        this.optOut = optOut;
    }
    @Override
    public void onSuccess(ACookieResponse response
    ) {
          // The app preferences are set up under the "YJACOOKIELIBRARY" name before the writes
          // that follow; the pre-id store is set up on its own further down.
          this.
                session.appPref.initPrefs(target.context, "YJACOOKIELIBRARY", 0);
          this.
                session.appPref.putInt2(target.context, "TYPE", target.type);
        this.
                session.appPref.putString2(target.context, "GAID", this.gaid);
        this.
                session.appPref.putBoolean2(target.context, "OPTOUT", this.optOut);
          String preId = response.preId;
        // The pre-id is written only when the response carries one, so a null never replaces a
        // stored ACOOKIE_PRE_ID.
        if ((preId) != null) {
              this.
                    session.preIdPref.initPrefs(target.context, "YJACOOKIELIBRARY", 0);
              this.
                    session.preIdPref.putString2(target.context, "ACOOKIE_PRE_ID", preId);
        }
          // Cookie storage runs after all preference writes and gets the response's name, value,
          // webview and expire fields unchanged.
          this.
                session.storeCookies(target.context, response.name, response.value, response.webview, response.expire);
    }
    @Override
    public void onRetry(ACookieResponse response
    ) {
          this.
                session.appPref.initPrefs(target.context, "YJACOOKIELIBRARY", 0);
          // Unlike onSuccess, the retry path stores null under TYPE through the string writer
          // instead of the target's type; every other step matches onSuccess.
          this.
                session.appPref.putString2(target.context, "TYPE", null);
          this.
                session.appPref.putString2(target.context, "GAID", this.gaid);
        this.
                session.appPref.putBoolean2(target.context, "OPTOUT", this.optOut);
          String preId = response.preId;
        if ((preId) != null) {
              this.
                    session.preIdPref.initPrefs(target.context, "YJACOOKIELIBRARY", 0);
              this.
                    session.preIdPref.putString2(target.context, "ACOOKIE_PRE_ID", preId);
        }
          this.
                session.storeCookies(target.context, response.name, response.value, response.webview, response.expire);
    }
    @Override
    public void onResult(ACookieResponse response, ACookieError error

    ) {
          this.
                session.appPref.putInt2(target.context, "TYPE", target.type);
        // Types 1 and 2 drop the stored cookies on failure
        if ((this.
                target.type == 1) || (this.
                target.type == 2)) {
              this.
                    session.flushStoredCookies(target.context);
        }
          // error is read without a null check, so callers must pass a non-null error.
          Integer code = error.httpResponseCode;
        // An httpCode of -1 leaves the stored expiry untouched
        if ((code == null) || (code != -1)) {
            long expire;
            if (response == null) {
                // With no response, or no expire in it, the expiry falls back to
                // calculateExpiryDefault(instance, 0L, 1).
                expire = ExpiryCalculator.calculateExpiryDefault(ExpiryCalculator.instance, 0L, 1);
            } else {
                Long responseExpire = response.expire;
                // A non-null expire from the response is stored as it is; only a missing one takes
                // the default.
                expire = responseExpire != null ? responseExpire : ExpiryCalculator.calculateExpiryDefault(ExpiryCalculator.instance, 0L, 1);
            }
              this.
                    session.appPref.putLong2(target.context, "EXPIRE", expire);
        }
        // Unlike onSuccess and onRetry, a null response is accepted here and just skips the pre-id
        // write.
        if (response != null) {
              String preId = response.preId;
            if ((preId) != null) {
                  this.
                        session.preIdPref.initPrefs(target.context, "YJACOOKIELIBRARY", 0);
                  this.
                        session.preIdPref.putString2(target.context, "ACOOKIE_PRE_ID", preId);
            }
        }
    }
}
