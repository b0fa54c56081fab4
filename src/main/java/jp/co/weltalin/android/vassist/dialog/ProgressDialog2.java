/*
 * Shows a dialog that cannot be cancelled by the user, in one of two styles. The spinner style
 * shows a text label. The bar style shows a 0–100 horizontal bar, a circular indicator and a
 * percentage label. setPercentText and setProgressValue update views that createBuilder creates,
 * so they work only after the dialog has been built. A cancel reaching this fragment is passed to
 * the optional cancelListener after the base handling.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;

/**
 * プログレスダイアログ
 */
public class ProgressDialog2 extends ConfigurableDialogFragment {

  // Listeners
  private DialogInterface.OnCancelListener cancelListener;  // キャンセル時

  // Views
  private TextView percentText;
  /**
   * Created in createBuilder; null until then.
   */
  private ProgressBar progressBar;

  // Fields
  private boolean dismissOnResume = false;

  ////////////////////////////////////////////////////////////////////////////////////////////
  // Client API

  public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
    // Optional; onCancel only forwards when it is non-null.
    this.cancelListener = cancelListener;
  }

  /**
   * Values outside 0–100 hide the label instead of showing them. E.g. 42 gives "42%", while -1 or
   * 101 hides it.
   */
  public void setPercentText(int percent) {
    if (percent < 0 || percent > 100) {
      percentText.setVisibility(View.GONE);
    } else {
      percentText.setVisibility(View.VISIBLE);
      percentText.setText(percent + "%");
    }
  }

  public void setProgressValue(int progressValue) {
    // The bar's range was fixed to 0–100 in createBuilder, so progressValue is on the same scale
    // as setPercentText.
    progressBar.setProgress(progressValue);
  }

  @Override
  public void onDestroyView() {
    // This runs before super.onDestroyView() while the dialog is still reachable, so no stored dismiss
    // message is sent when it later goes away.
    if (getDialog()!=null && getRetainInstance()) {
      // 破棄前にダイアログのdismissメッセージをクリアする
      getDialog().setDismissMessage(null);
    }
    // The base teardown runs only after the dismiss message has been cleared above.
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (dismissOnResume) {
      super.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The user cannot cancel with back or an outside tap, so onCancel is reached only through a
    // direct cancel() call.
    dialog.setCancelable(false);
    // Routes any cancel to this fragment's onCancel, which then forwards it to cancelListener.
    dialog.setOnCancelListener(this);
    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(dialog);
    }
  }

  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress2, null);
    progressBar = layout.findViewById(R.id.progress_bar);
    // A determinate bar from 0 to 100 that starts empty, matching the percent label.
    progressBar.setIndeterminate(false);
    progressBar.setMax(100);
    progressBar.setProgress(0);

    View circularProgress = layout.findViewById(R.id.circular_progress);
    View spinnerLayout = layout.findViewById(R.id.spinner_layout);
    percentText = layout.findViewById(R.id.percent_text);
    // The label therefore starts as "0%", even in spinner style, where it is not shown.
    setPercentText(0);

    // テキスト文字列を設定
    String spinnerStr = getStringArgument("key_spinner_string");
    // 指定がない場合はresouce idを検索
    if (TextUtils.isEmpty(spinnerStr)) {
      // The resource ID is looked up only when no literal string was passed, and only a positive
      // ID counts as a resource.
      int spinnerId = getIntArgument("key_spinner_id");
      if (spinnerId > 0) {
        spinnerStr = getString(spinnerId);
      }
    }
    // With neither argument given, the spinner text keeps whatever the layout defines.
    if (!TextUtils.isEmpty(spinnerStr)) {
      TextView spinnerText = spinnerLayout.findViewById(R.id.spinner_text);
      spinnerText.setText(spinnerStr);
    }

    // スタイル設定
    int progressStyle = getIntArgumentOrDefault("key_progress_style", 1);
    // Only 0 selects the spinner. Any other value, including the default 1 or e.g. 2, selects the
    // bar style.
    if (progressStyle == 0) {
      // スピナー表示のスタイル
      spinnerLayout.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      circularProgress.setVisibility(View.GONE);
    } else {
      // プログレスバー表示のスタイル
      spinnerLayout.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      circularProgress.setVisibility(View.VISIBLE);
    }
    builder.setView(layout);
    return builder;
  }
}
