/*
 * Shows the terms-of-use dialog with a link to the full terms and an agree area, and logs both the
 * display and the agree tap. newInstance stores the calling screen's name as an argument;
 * createBuilder reads it back and sends it with each event beacon. Tapping the agree area sends a
 * click beacon and then, depending on the type of the hosting activity, releases its presenters or
 * starts its session.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.activity.ReadOnlyActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.TermImageActivity;
import jp.co.weltalin.android.yssens2.Beaconer;

public class TermDialogFragment extends ConfigurableDialogFragment {

    /**
     * 同意利用規約ダイアログを生成する
     * @param from 利用規約を表示したActivityクラス
     * @return 同意利用規約ダイアログを生成する
     */
    public static TermDialogFragment newInstance(String from) {
        // The name is kept in the arguments Bundle rather than a field, so it is still available
        // after the fragment is recreated.
        TermDialogFragment dialog = new TermDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_from_activity", from);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * インプレッションログを送信する.
     */
    private void sendImpressionLog(Context context, String fromActivity) {
        // Each log creates a new Beaconer. The two methods differ only in the event name: impsstt
        // for display and sttvast for the agree tap.
        Beaconer beaconer = new Beaconer(context, null, "YOUR_SPACE_ID");
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("frmact", fromActivity);
        beaconer.sendEventBeacon("impsstt", options);
    }

    /**
     * クリックログを送信する.
     */
    private void sendClickLog(Context context, String fromActivity) {
        Beaconer beaconer = new Beaconer(context, null, "YOUR_SPACE_ID");
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("frmact", fromActivity);
        beaconer.sendEventBeacon("sttvast", options);
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.vassist_term_dialog_title);

        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_dialog_term, null);
        TextView messageTextView = (TextView) view.findViewById(R.id.message);

        final String userTermLink = getString(R.string.url_term_fullterm_url);
        final String userTermsAndCondition= getString(R.string.about_app_row_terms_label);
        // The format wraps the terms URL and label in an anchor tag. Html.fromHtml turns it into a
        // link span, and LinkMovementMethod makes that span respond to taps.
        final String FORMAT_USER_TERM_MESSAGE = "▼<a href=\"%s\">%s</a>";
        String messageString = String.format(FORMAT_USER_TERM_MESSAGE, userTermLink, userTermsAndCondition);


        // テキストリンク設定
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setText(Html.fromHtml(messageString));

        final String from = getStringArgument("key_from_activity");
        // A custom clickable layout is used instead of a builder button, so tapping it does not
        // dismiss the dialog by itself.
        view.findViewById(R.id.positive_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendClickLog(getContext(), from);
                // Activities of any other type get only the click log.
                if (getActivity() instanceof TermImageActivity) {
                    ((TermImageActivity)getActivity()).releasePresenters();
                } else if (getActivity() instanceof ReadOnlyActivity) {
                    ((ReadOnlyActivity)getActivity()).startSession();
                }
            }
        });

        // インプレッションログ送信
        sendImpressionLog(getContext(), from);

        // The impression beacon is sent during building, before the dialog is shown.
        builder.setView(view);

    return builder;
    }
}
