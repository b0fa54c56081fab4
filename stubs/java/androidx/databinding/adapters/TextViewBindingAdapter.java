// Stand-in for the data-binding adapters' TextViewBindingAdapter (not served by any registry).
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text only when it changed; null counts as empty. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence newText = text == null ? "" : text;
        if (!TextUtils.equals(view.getText(), newText)) {
            view.setText(newText);
        }
    }
}
