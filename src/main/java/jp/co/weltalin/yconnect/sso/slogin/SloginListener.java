/*
 * Reports the result of the slogin request; an error carries a code or null.
 */
package jp.co.weltalin.yconnect.sso.slogin;

import java.util.EventListener;

public interface SloginListener extends EventListener {

    public void onSloginSuccess();

    public void onSloginError(String errorCode);
}
