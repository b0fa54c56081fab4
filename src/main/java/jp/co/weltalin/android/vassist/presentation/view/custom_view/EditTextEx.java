/*
 * EditText that lets one listener see each key event before the input method does, while the
 * default handling still runs afterwards.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextEx extends EditText
{
    private OnKeyPreImeListener keyPreImeListener = null;

    public EditTextEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // The listener cannot consume the event: its method returns nothing, and the result of
        // super is always what gets returned.
        if (keyPreImeListener != null) {
            keyPreImeListener.onKeyPreIme2(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyPreImeListener
    {
        void onKeyPreIme2(int keyCode, KeyEvent event);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener)
    {
        keyPreImeListener = listener;
    }
}
