/*
 * An AlertDialog with a custom progress layout whose message can be set before the dialog exists.
 * setMessage keeps the text until onCreate has inflated the views, and onCreate then applies it.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.weltalin.yconnect.sdk.R;

public class LoadingDialog extends androidx.appcompat.app.AlertDialog {
    LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setMessage(CharSequence message) {
        if (mProgress != null && mMessageView != null) {
            mMessageView.setText(message);
        } else {
            // The views exist only after onCreate, so the text is held here and applied there.
            mPendingMessage = message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.c, null);
        mProgress = (ProgressBar) view.findViewById(R.id.n);
        mMessageView = (TextView) view.findViewById(R.id.m);
        // setView must come before super.onCreate, which installs the view passed to setView.
        setView(view);
        if (mPendingMessage != null) {
            setMessage(mPendingMessage);
        }
        super.onCreate(savedInstanceState);
    }

    private ProgressBar mProgress;
    private TextView mMessageView;
    private CharSequence mPendingMessage;
    private Context mContext;
}
