/*
 * Builds an information dialog from fragment arguments: an optional title, a message whose web
 * URLs become links, an optional icon and an optional action button. Each optional part is hidden
 * when its argument or listener is missing, and a Close button is always added.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;

public class CustomMessageDialogFragment extends ConfigurableDialogFragment {

    private View.OnClickListener actionClickListener = null;

    @Override
    public AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        String messageTitle = getStringArgument("key_title_string");
        // An empty or missing key_title_string falls back to a title containing the app version
        // name.
        builder.setTitle(TextUtils.isEmpty(messageTitle) ? getString(R.string.channel_add_activity_version_dialog_title, CommonApplication.getVersionName()): messageTitle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_message_dialog, null);
        String customMessage = getStringArgument("key_custom_message");

        if (TextUtils.isEmpty(customMessage)) {
            view.findViewById(R.id.text_view_custom_message).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.text_view_custom_message)).setAutoLinkMask(Linkify.WEB_URLS);
            ((TextView) view.findViewById(R.id.text_view_custom_message)).setText(customMessage);
        }

        // -1 is the default and means no image; any other value is used as a drawable resource id.
        int imageResId = getIntArgumentOrDefault("key_image_resid", -1);
        if (imageResId == -1) {
            view.findViewById(R.id.image_view_custom_message_icon).setVisibility(View.GONE);
        } else {
            ((ImageView) view.findViewById(R.id.image_view_custom_message_icon)).setImageResource(imageResId);
        }
        // The action button appears only when a listener is present. Clicking it runs the listener
        // and then dismisses the dialog.
        if (actionClickListener != null) {

            view.findViewById(R.id.button_action_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (actionClickListener != null) {
                        actionClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
        } else {
            view.findViewById(R.id.button_action_positive).setVisibility(View.GONE);
        }

        // A null listener here still lets the Close button dismiss the dialog, as AlertDialog
        // buttons do by default.
        builder.setPositiveButton(R.string.dialog_button_close_label, null);
        builder.setView(view);

        return builder;
    }
}
