/*
 * Edits the user's name, its reading and an honorific flag in a dialog prefilled from
 * AppPreferences. createBuilder inflates the form, loads the current values and attaches one
 * shared click listener to both buttons; only the button labelled OK, which is the negative
 * button, saves. onCreateDialog asks the window to show the soft keyboard, and nameInput requests
 * focus, so the user can type at once. Results go to an optional CredentialListener set with
 * setListener.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

public class CredentialDialogFragment extends ConfigurableDialogFragment {
    /**
     * Callbacks for the OK button: onSave after valid values are stored, and onInvalidInput when
     * either field fails validation.
     */
    public interface CredentialListener {
        void onSave(String name, String yomi, boolean hasHonorific);
        void onInvalidInput();
    }
    /**
     * Optional. When it is null, saving still happens but nothing is notified.
     */
    private CredentialListener credentialListener;
    public void setListener(CredentialListener listener) {
        credentialListener = listener;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // キーボード自動表示を有効にする
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.vassist_about_user_credential_box_title);
        // The same preferences instance prefills the fields here and stores the new values later
        // in the click listener.
        final AppPreferences pref = AppPreferences.getInstance();

        final View alertView = LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_alert_dialog1, null);
        final EditText nameInput = (EditText) alertView.findViewById(R.id.name_input);
        final EditText yomiInput = (EditText) alertView.findViewById(R.id.yomi_input);
        final CheckedTextView sanCheck = (CheckedTextView) alertView.findViewById(R.id.san_check);
        nameInput.setText(pref.getUserNameAes());
        yomiInput.setText(pref.getUserYomiAes());
        sanCheck.setChecked(pref.isUserSan());

        // The view is made clickable and toggled on each tap; the checked state read on OK is what
        // gets stored as the honorific flag.
        sanCheck.setClickable(true);
        sanCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sanCheck.toggle();
            }
        });
        builder.setView(alertView);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener, so this test is what keeps the Cancel button
                // (BUTTON_POSITIVE) from saving.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // OK button
                    String name = nameInput.getText().toString();
                    String yomi = yomiInput.getText().toString();
                    boolean hasHonorific = sanCheck.isChecked();
                    // Values are stored only if both fields pass TalkUtils.isValidName.
                    // Otherwise preferences stay unchanged and onInvalidInput is reported. On
                    // success, preferences already hold the new values when onSave runs.
                    if (TalkUtils.isValidName(name) && TalkUtils.isValidName(yomi)) {
                        pref.setUserNameAes(name);
                        pref.setUserYomiAes(yomi);
                        pref.setUserSan(hasHonorific);
                        if (credentialListener != null) {
                            credentialListener.onSave(name, yomi, hasHonorific);
                        }
                    } else if (credentialListener != null) {
                        credentialListener.onInvalidInput();
                    }
                }
            }
        };
        // OK is attached as the negative button, which matches the BUTTON_NEGATIVE check above;
        // changing one without the other would make Cancel save.
        builder.setNegativeButton(R.string.dialog_button_ok_label, listener);
        // Cancel button
        builder.setPositiveButton(R.string.dialog_button_cancel_label, listener);
        // Together with SOFT_INPUT_STATE_VISIBLE from onCreateDialog, this opens the keyboard on
        // the name field.
        nameInput.requestFocus();

        return builder;
    }
}
