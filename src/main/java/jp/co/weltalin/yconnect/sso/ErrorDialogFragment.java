/*
 * Shows an AlertDialog described by a serializable config kept in the fragment arguments, so the
 * dialog can be rebuilt from them when the fragment is recreated. Companion.show packs the config
 * under one key, onCreateDialog reads it back and adds only the buttons whose text is set. Clicks
 * and the dismissal go to the hosting activity when it implements Listener, looked up at each
 * event instead of being held.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Titled error or confirmation dialog with up to two buttons. The hosting activity, when it is a
 * Listener, hears of each button and of the dismissal; the config's request code tells the
 * dialogs apart.
 */
public final class ErrorDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void show(FragmentManager fragmentManager, String tag, ErrorDialogConfig config) {
            ErrorDialogFragment fragment = new ErrorDialogFragment();
            Bundle args = new Bundle();
            // The config travels in the arguments rather than in a field, because arguments
            // survive the framework recreating the fragment.
            args.putSerializable("error_dialog_config", config);
            fragment.setArguments(args);
            fragment.show(fragmentManager, tag);
        }
    }

    /**
     * Request code, message, title and the texts of the positive and negative buttons; a null
     * text leaves its button out.
     */
    public static final class ErrorDialogConfig implements Serializable {
        private final int requestCode;
        private final String message;
        private final String title;
        private final String positiveButtonText;
        private final String negativeButtonText;

        public ErrorDialogConfig(int requestCode, String message, String title, String positiveButtonText,
                                 String negativeButtonText) {
            this.requestCode = requestCode;
            this.message = message;
            this.title = title;
            this.positiveButtonText = positiveButtonText;
            this.negativeButtonText = negativeButtonText;
        }

        /**
         * Bit 8 gives the positive button its default "OK", bit 16 leaves the negative one out.
         */
        public ErrorDialogConfig(int requestCode, String message, String title, String positiveButtonText,
                                 String negativeButtonText, int mask, DefaultConstructorMarker marker) {
            // Mask 24 (8 and 16) yields OK as positive text and no negative button, whatever was
            // passed; mask 8 alone keeps the passed negative text; any other bits change nothing.
            this(requestCode, message, title, (mask & 8) != 0 ? "OK" : positiveButtonText,
                    (mask & 16) != 0 ? null : negativeButtonText);
        }

        public final int getRequestCode() {
            return requestCode;
        }

        public final String getMessage() {
            return message;
        }

        public final String getTitle() {
            return title;
        }

        public final String getPositiveButtonText() {
            return positiveButtonText;
        }

        public final String getNegativeButtonText() {
            return negativeButtonText;
        }
    }

    /**
     * Callbacks come from dialog events on the main thread; the request code in the fragment's
     * config tells which dialog sent them.
     */
    public interface Listener {
        void onPositiveClick(ErrorDialogFragment errorDialogFragment);

        void onNegativeClick(ErrorDialogFragment errorDialogFragment);

        void onDismissed(ErrorDialogFragment errorDialogFragment);

        /**
         * What a listener does before its own handling; the dialog closes by itself, so nothing.
         */
        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static void positiveDefault(Listener listener, ErrorDialogFragment errorDialogFragment) {
            }

            public static void negativeDefault(Listener listener, ErrorDialogFragment errorDialogFragment) {
            }

            public static void dismissDefault(Listener listener, ErrorDialogFragment errorDialogFragment) {
            }
        }
    }

    public final ErrorDialogConfig getErrorDialogConfig() {
        // Null only when no arguments were set, which Companion.show always does.
        Bundle args = getArguments();
        return args == null ? null : (ErrorDialogConfig) args.getSerializable("error_dialog_config");
    }

    private Listener getListener() {
        // Looked up at each event so that a recreated activity is reached rather than an old one;
        // with no host, or a host that is not a Listener, events are dropped.
        return getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the config set by Companion.show; a fragment created without it throws a
        // NullPointerException on the next line.
        ErrorDialogConfig config = getErrorDialogConfig();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(config.getTitle());
        builder.setMessage(config.getMessage());
        // A null text leaves the button out; with both texts null the dialog closes only by back,
        // which still reaches onDismissed.
        if (config.getPositiveButtonText() != null) {
            builder.setPositiveButton(config.getPositiveButtonText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Listener listener = getListener();
                    if (listener != null) {
                        // AlertDialog closes itself after a button click, so the listener then
                        // also gets onDismissed for the same dialog.
                        listener.onPositiveClick(ErrorDialogFragment.this);
                    }
                }
            });
        }
        if (config.getNegativeButtonText() != null) {
            builder.setNegativeButton(config.getNegativeButtonText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Listener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeClick(ErrorDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parent's dismissal handling runs first, then the listener hears of every dismissal,
        // whether from a button or from back.
        super.onDismiss(dialog);
        Listener listener = getListener();
        if (listener != null) {
            listener.onDismissed(this);
        }
    }
}
