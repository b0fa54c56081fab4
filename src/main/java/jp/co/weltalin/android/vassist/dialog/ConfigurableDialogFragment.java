/*
 * Builds an AlertDialog whose title, message, icon and up to three buttons come from the
 * fragment's arguments bundle. Each text is read first as a literal string and then as a resource
 * id. onCreateDialog calls createBuilder, which picks a theme from the host activity's type and
 * then runs applyArguments. Subclasses override createBuilder, call super first, and overwrite
 * whatever they need afterwards. All buttons share the one listener field, which is read while the
 * builder is filled. The nested DialogArgsBuilder writes only the string keys, and it requires a
 * title and a message.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.ReadOnlyActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.SettingDetailActivity;

public class ConfigurableDialogFragment extends DialogFragment {
    /**
     * Two key families: the *_ID keys hold resource ids and the *_STRING keys hold literal text.
     * For title, message and buttons, a non-empty string takes priority over the id.
     */
    private static final String KEY_TITLE_ID    = "key_title_id";
    private static final String KEY_MESSAGE_ID  = "key_message_id";
    private static final String KEY_ICON_ID     = "key_icon_id";
    private static final String KEY_POSITIVE_ID = "key_positive_id";
    private static final String KEY_NEGATIVE_ID = "key_negative_id";
    private static final String KEY_NEUTRAL_ID  = "key_neutral_id";
    private static final String KEY_TITLE_STRING    = "key_title_string";
    private static final String KEY_MESSAGE_STRING  = "key_message_string";
    private static final String KEY_POSITIVE_STRING = "key_positive_string";
    private static final String KEY_NEGATIVE_STRING = "key_negative_string";
    private static final String KEY_NEUTRAL_STRING  = "key_neutral_string";

    /**
     * Shared by the positive, negative and neutral buttons, and passed to the builder inside
     * applyArguments. Setting it after the dialog is created leaves the buttons unchanged. It is
     * not stored in the arguments, so a fragment the system recreates from its arguments has a
     * null listener.
     */
    protected DialogInterface.OnClickListener listener;

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder;
        // Dialogs hosted by these three activity types get the non-transparent style; every other
        // host gets the support dialog style.
        if ((getActivity() instanceof SettingDetailActivity)
                || (getActivity() instanceof MainTalkActivity)
                || (getActivity() instanceof ReadOnlyActivity)
        ) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_AppCompat_NoTransparent);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.supportDialogStyle_androidSupportAlertDialog);
        }
        // Arguments are applied before the builder is returned, so a subclass's later setTitle,
        // setView or setXButton calls replace the values taken from the bundle.
        applyArguments(builder);
        return builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createBuilder().create();
    }

    public AlertDialog.Builder applyArguments(AlertDialog.Builder param) {
        String s;
        int i;

        // タイトルの決定
        // Decide title.
        s = getStringArgument(KEY_TITLE_STRING);
        if (!TextUtils.isEmpty(s)) {
            param.setTitle(s);
        } else {
            i = getIntArgument(KEY_TITLE_ID);
            // Ids must be positive; a missing key reads as 0 and is skipped, so the dialog simply
            // has no title.
            if (i > 0) {
                param.setTitle(i);
            }
        }

        // メッセージの決定
        // Decide message.
        s = getStringArgument(KEY_MESSAGE_STRING);
        if (!TextUtils.isEmpty(s)) {
            param.setMessage(s);
        } else {
            i = getIntArgument(KEY_MESSAGE_ID);
            if (i > 0) {
                param.setMessage(i);
            }
        }

        // アイコンの決定
        // Decide icon
        i = getIntArgument(KEY_ICON_ID);
        if (i > 0) {
            param.setIcon(i);
        }

        // OKボタンの表示
        // Decide OK button.
        s = getStringArgument(KEY_POSITIVE_STRING);
        // The button text is resolved to a String first, from the literal or from the id. An empty
        // result means the button is not added at all.
        if (TextUtils.isEmpty(s)) {
            i = getIntArgument(KEY_POSITIVE_ID);
            if (i > 0) {
                s = getResources().getString(i);
            }
        }
        if (!TextUtils.isEmpty(s)) {
            param.setPositiveButton(s, listener);
        }

        // キャンセルボタンの表示
        // Decide cancel button.
        s = getStringArgument(KEY_NEGATIVE_STRING);
        if (TextUtils.isEmpty(s)) {
            i = getIntArgument(KEY_NEGATIVE_ID);
            if (i > 0) {
                s = getResources().getString(i);
            }
        }
        if (!TextUtils.isEmpty(s)) {
            param.setNegativeButton(s, listener);
        }

        // Neutralボタンの表示
        // Decide neutral button.
        s = getStringArgument(KEY_NEUTRAL_STRING);
        if (TextUtils.isEmpty(s)) {
            i = getIntArgument(KEY_NEUTRAL_ID);
            if (i > 0) {
                s = getResources().getString(i);
            }
        }
        if (!TextUtils.isEmpty(s)) {
            param.setNeutralButton(s, listener);
        }

        // Always marks the built dialog as not cancelable by back press or outside touch. This is
        // separate from the fragment-level flag that DialogArgsBuilder.build may set.
        param.setCancelable(false);

        return param;
    }

    /**
     * Returns null when there is no arguments bundle. If the string under key is missing or empty,
     * it retries the same key as an int resource id; Bundle.getInt gives 0 when the key is absent,
     * and 0 leaves ret unchanged.
     */
    public String getStringArgument(String key) {
        Bundle bundle = getArguments();
        if (bundle == null) return null;
        String ret = bundle.getString(key);
        if (TextUtils.isEmpty(ret)) {
            int i = bundle.getInt(key);
            if (i != 0) {
                ret = getResources().getString(i);
            }
        }
        return ret;
    }

    public int getIntArgument(String key) {
        return getIntArgumentOrDefault(key, 0);
    }

    /**
     * Returns def when the fragment has no arguments or the key is absent.
     */
    public int getIntArgumentOrDefault(String key, int def) {
        Bundle bundle = getArguments();
        if (bundle == null) return def;
        return bundle.getInt(key, def);
    }

    /**
     * Builds a {@link ConfigurableDialogFragment} together with its arguments.
     */
    public static class DialogArgsBuilder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Boxed so that null means the builder leaves the fragment's cancelable setting untouched.
         */
        private Boolean cancelable;
        private DialogInterface.OnClickListener listener;
        private int iconId = 0;

        public ConfigurableDialogFragment build() {
            final ConfigurableDialogFragment dialog = new ConfigurableDialogFragment();
            Bundle args = new Bundle();

            // Title and message are required; a null value throws IllegalStateException. An empty
            // string passes here, but applyArguments then finds no text and no id, so nothing is
            // shown.
            if (title == null) {
                throw new IllegalStateException("title == null");
            }
            args.putString(KEY_TITLE_STRING, title);

            if (message == null) {
                throw new IllegalStateException("message == null");
            }
            args.putString(KEY_MESSAGE_STRING, message);

            if (iconId > 0) {
                args.putInt(KEY_ICON_ID, iconId);
            }

            // Handle default buttons.
            if (TextUtils.isEmpty(positiveText)) {
                // Every dialog made here has a positive button, labelled "OK" when no text was
                // given. The negative button is added only when text was given, and no neutral key
                // is ever written.
                positiveText = "OK";
            }
            args.putString(KEY_POSITIVE_STRING, positiveText);

            if (!TextUtils.isEmpty(negativeText)) {
                args.putString(KEY_NEGATIVE_STRING, negativeText);
            }

            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }

            dialog.setArguments(args);

            // The listener goes straight onto the fragment, not into the bundle, which is why only
            // this instance knows it.
            if (listener != null) {
                dialog.setListener(listener);
            }

            return dialog;
        }

        public DialogArgsBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogArgsBuilder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogArgsBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogArgsBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public DialogArgsBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public DialogArgsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
