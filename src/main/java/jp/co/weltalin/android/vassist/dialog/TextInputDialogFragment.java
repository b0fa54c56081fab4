/*
 * Single-line text input dialog built on the base dialog's builder. On submit it URL-encodes the
 * entered text and the stored user name as UTF-8 and passes both to the optional
 * TextInputListener. It overrides the base title and sets its own two buttons, with one shared
 * click handler.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

public class TextInputDialogFragment extends ConfigurableDialogFragment {
    /**
     * Instance field, so each dialog delivers text only to the listener set on it.
     */
    private TextInputListener listener4;

    public interface TextInputListener {
        void onTextSubmitted(String text, String userName);
    }

    public void setTextInputListener(TextInputListener listener) {
        listener4 = listener;
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        final AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.dialog_add_birthday_reset);
        final View v               = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_birthday, null);
        EditText editText          = v.findViewById(R.id.dialogInputText);
        builder.setView(v);
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative slot, which carries the OK label, submits; the positive slot
                // carries the cancel label and just closes the dialog.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    try {
                        // The listener receives encoded text rather than the raw input; for
                        // example, a space becomes "+" and non-ASCII characters become %XX byte
                        // sequences.
                        final String message = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                        final String name = URLEncoder.encode(AppPreferences.getInstance().getUserNameAes(), "UTF-8");
                        if (listener4 != null) {
                            listener4.onTextSubmitted(message, name);
                        }
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
            }
        };
        // Both buttons get the same handler; it is the check on which, not the listener, that
        // tells them apart.
        builder.setNegativeButton(R.string.dialog_add_birthday_ok, clickListener);
        builder.setPositiveButton(R.string.dialog_cancel, clickListener);
        return builder;
    }
}
