/*
 * Builds an OK-only dialog whose title, message and image come from resource IDs in the fragment
 * arguments. A value of -1 marks an argument as absent. A missing title falls back to a default
 * title, and a missing message or image removes that view.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;

public class MessageDialog extends ConfigurableDialogFragment {
  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);

    // タイトル
    int titleId = getIntArgumentOrDefault("key_title_id", -1);
    // E.g. with no key_title_id, -1 is returned and dialog_default_title is shown.
    if (titleId != -1) {
      builder.setTitle(titleId);
    } else {
      builder.setTitle(R.string.dialog_default_title);
    }

    // メッセージ
    TextView messageView = inflate.findViewById(R.id.message);
    int messageId = getIntArgumentOrDefault("key_custom_message_id", -1);
    if (messageId != -1) {
      messageView.setText(messageId);
    } else {
      // GONE rather than empty text, so the missing message takes no space in the layout.
      messageView.setVisibility(View.GONE);
    }

    // 画像
    ImageView imageView = inflate.findViewById(R.id.image);
    int imageId = getIntArgumentOrDefault("key_image_resid", -1);
    if (imageId != -1) {
      imageView.setImageResource(imageId);
    } else {
      imageView.setVisibility(View.GONE);
    }

    // A null listener makes OK just close the dialog.
    builder.setPositiveButton(R.string.dialog_ok, null);
    builder.setView(inflate);
    return builder;
  }
}
