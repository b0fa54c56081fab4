/*
 * A Handler that turns message 1 into adding a LoadingDialogFragment tagged "progress" and message
 * 2 into dismissing it, so at most one dialog added here is open at a time. While paused, incoming
 * messages are copied into a queue and replayed in arrival order by resume(). Messages are dropped
 * when no activity is attached or the activity is destroyed.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Vector;

public class ProgressMessageHandler extends Handler {
    private boolean paused;
    private FragmentActivity activity;
    /**
     * Non-null exactly while a dialog added here has not yet been dismissed; this makes repeated
     * show messages no-ops.
     */
    private LoadingDialogFragment progressDialog;
    private Vector<Message> pendingMessages = new Vector<Message>();

    private void processMessage(Message msg) {
        if (activity == null) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        switch (msg.what) {
            // プログレス表示
            case 1:
                if (progressDialog != null) {
                    return;
                }

                FragmentManager fm = activity.getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // A null payload falls back to the same default text that BaseSsoLoginActivity
                // uses.
                bundle.putString("Message", msg.obj != null ? (String) msg.obj : "読み込み中...");

                progressDialog = LoadingDialogFragment.newInstance();
                progressDialog.setArguments(bundle);

                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(progressDialog, "progress");
                transaction.commit();
                break;
            // プログレス非表示
            case 2:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // The queue is drained oldest first, so a show followed by a hide while paused ends with
        // no dialog.
        while (pendingMessages.size() > 0) {
            final Message msg = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            processMessage(msg);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (paused) {
            // The Looper recycles msg after handleMessage returns, so a copy is queued rather than
            // the original.
            Message m = new Message();
            m.copyFrom(msg);
            pendingMessages.add(m);
        } else {
            processMessage(msg);
        }
    }
}
