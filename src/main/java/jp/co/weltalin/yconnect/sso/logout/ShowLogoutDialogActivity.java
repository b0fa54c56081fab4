/*
 * Hosts the logout confirmation. On first creation it sends a tracking event that describes the
 * dialog's three links, then adds LogoutDialogFragment, which calls back into this activity as its
 * LogoutDialogListener. Each choice sends a click event whose position and number match the links
 * sent earlier. It then either finishes or starts logout or account selection through the manager,
 * with request code 200 or 201, and onActivityResult finishes when that flow returns. Tracking is
 * skipped when the manager or its emitter is null.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.UltEvent;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sso.SsoEventEmitter;
import kotlin.collections.CollectionsKt;

/**
 * ログアウトダイアログを表示するActivity.
 */
public final class ShowLogoutDialogActivity extends FragmentActivity implements LogoutDialogListener {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Fetched once in onCreate and used by the click handlers and both tracking helpers.
     */
    private YJLoginManager loginManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loginManager = YJLoginManager.getInstance();
        // This runs only on first creation. After recreation the restored dialog is still shown.
        if (savedInstanceState == null) {
            sendUltConfirmation();
            showLogoutDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, for either request code and any result code, ends this activity.
        super.onActivityResult(requestCode, resultCode, data);

        finish();
    }

    @Override
    public void onDialogCancelled() {
        // Cancelling is reported with the same close link, "2", as the close button.
        sendUltClick("dialog", "close", "2");
        finish();
    }

    @Override
    public void onLogoutClicked() {
        sendUltClick("dialog", "logout", "0");
        if (loginManager != null) {
            // Request code 200 marks the logout flow; this activity stays open until
            // onActivityResult.
            loginManager.startLogoutInvisible(this, 200);
        }
    }

    @Override
    public void onAnotherAccountClicked() {
        sendUltClick("dialog", "another", "1");
        if (loginManager != null) {
            // Request code 201 marks account selection, which also ends in onActivityResult.
            loginManager.startSelectAccountLogin(this, 201);
        }
    }

    @Override
    public void onCloseClicked() {
        sendUltClick("dialog", "close", "2");
        finish();
    }

    private void showLogoutDialog() {

        // Defaults to true, so the neutral button appears unless the launching intent sets the
        // extra to false.
        boolean enableLoginAnotherAccount = getIntent().getBooleanExtra("enableLoginAnotherAccount", true);

        LogoutDialogFragment dialogFragment = LogoutDialogFragment.Companion.newInstance();
        // Set before the commit because the flag is read only when the fragment builds its dialog.
        dialogFragment.setEnableAnotherAccount(enableLoginAnotherAccount);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Added without a container, so only the dialog is shown.
        fragmentTransaction.add(dialogFragment, "dialog");
        fragmentTransaction.commit();
    }

    private void sendUltConfirmation() {
        if (loginManager == null) {
            return;
        }

        SsoEventEmitter emitter = loginManager.getNotification();
        if (emitter == null) {
            return;
        }

        // Ult parameter.
        boolean isLoggedIn = YJLoginManager.hasValidIdToken(this);
        // Built from the "confirmation" name and from whether hasValidIdToken finds a token.
        HashMap<String, String> params = YConnectUlt.createUltParameter("confirmation", isLoggedIn);

        // Ult link block data.
        UltEvent dialogEvent = new UltEvent("dialog");
        // Each link pairs a position name with a number, and the click handlers send the same
        // pairs: logout 0, another 1, close 2.
        dialogEvent.addLink("logout", "0");
        dialogEvent.addLink("another", "1");
        dialogEvent.addLink("close", "2");
        List<UltEvent> dialogEvents = CollectionsKt.listOf(dialogEvent);

        emitter.emitUltLinkData(params, dialogEvents);
    }

    /**
     * Forwards one click event and does nothing when there is no manager or no emitter.
     */
    private void sendUltClick(String linkblock, String linkpos, String linkno) {
        if (loginManager == null) {
            return;
        }

        SsoEventEmitter emitter = loginManager.getNotification();
        if (emitter == null) {
            return;
        }

        emitter.emitUltClick(linkblock, linkpos, linkno);
    }
}
