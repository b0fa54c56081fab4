/*
 * Recommends installing another app identified by the package argument. A checkbox writes a
 * per-package refusal flag each time it is toggled. The install row opens the Play Store with the
 * install referrer and then calls positiveListener. The later row calls negativeListener. Both
 * rows dismiss the dialog, and each row is wired only when its label argument is present.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;

public class SuggestionDialog extends ConfigurableDialogFragment {

  // リスナ (遅延設定)
  protected View.OnClickListener positiveListener;
  /**
   * Both listeners are read at click time, so setting them after the dialog is built still works.
   */
  protected View.OnClickListener negativeListener;

  public void setNegativeListener(View.OnClickListener negativeListener) {
    this.negativeListener = negativeListener;
  }

  public void setPositiveListener(View.OnClickListener positiveListener) {
    this.positiveListener = positiveListener;
  }

  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    final AppPreferences preferences = AppPreferences.getInstance();

    // 引数
    final String packageString = getStringArgument("key_package_string");
    final String installReferrer = getStringArgument("key_install_referrer");

    // Unlike ProgressDialog2, the user can cancel this dialog with back or an outside tap.
    builder.setCancelable(true);
    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recommend, null);

    // 以降、表示しない CheckBox
    CheckBox checkBox = dialogView.findViewById(R.id.suggest_refused);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every toggle, so unticking clears the refusal again, whichever row is pressed
        // later.
        preferences.setSuggestRefused(packageString, isChecked);
      }
    });


    // [インストール]
    String positiveString = getStringArgument("key_positive_string_suggest");
    // Without a label the row keeps its layout text and gets no click handler.
    if(positiveString != null) {
      TextView positiveButton = dialogView.findViewById(R.id.positive_button);
      positiveButton.setText(positiveString);

      dialogView.findViewById(R.id.layout_positive).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The store opens before positiveListener runs, and dismiss() comes last.
          IntentHelper.openPlayStoreWithReferrer(getActivity(), packageString, installReferrer);
          // リスナー呼び出し
          if(positiveListener != null) {
            // The listener receives the clicked row view.
            positiveListener.onClick(v);
          }
          dismiss();
        }
      });
    }


    // [後でインストール]
    String negativeString = getStringArgument("key_negative_string_suggest");
    // Same rule as the install row: no label means no handler.
    if(negativeString != null) {
      TextView negativeButton = dialogView.findViewById(R.id.negative_button);
      negativeButton.setText(negativeString);

      dialogView.findViewById(R.id.layout_negative).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // リスナー呼び出し
          if(negativeListener != null) {
            negativeListener.onClick(v);
          }
          // Runs even when no negativeListener is set.
          dismiss();
        }
      });
    }


    builder.setView(dialogView);
    return builder;
  }
}
