/*
 * Shows a call tile that plays an icon animation and then dials a stored phone number.
 * startCalling shows the first frame, wires the tile's click handler and schedules frameRunnable
 * on the main thread. Each run advances frameIndex; when frameIndex reaches the length of
 * frameIds, the number is dialled and the listener hears onCallFinished. stopCalling resets the
 * icon, the text and the frame index and removes any pending run. setCallingListener and setNumber
 * belong before startCalling, since both the runnable and a tap use the listener and the number.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;

public class CallView extends LinearLayout implements View.OnClickListener {
    public interface CallListener {
        void onAlreadyCalling();

        void onCallFinished();

        void onPermissionRequired();
    }

    // 呼び出し中フレーム、各3回繰り返し
    private static int[] frameIds = new int[]{R.drawable.animation_call_final1, R.drawable.animation_call_final2, R.drawable.animation_call_final3, R.drawable.animation_call_final4,
            R.drawable.animation_call_final2, R.drawable.animation_call_final3, R.drawable.animation_call_final4,
            R.drawable.animation_call_final2, R.drawable.animation_call_final3, R.drawable.animation_call_final4};

    /**
     * Delay between frames. With ten frames, the number is dialled ten delays after startCalling:
     * 10 × 500 ms = 5 s.
     */
    private static int frameDelayMs = 500;

    /**
     * True from startCalling until stopCalling; onClick uses it to tell a running call from a
     * plain tap.
     */
    private boolean calling;
    private Context context;
    /**
     * Index into frameIds of the frame on screen; stopCalling resets it to 0.
     */
    private int frameIndex;
    private ImageView iconView;
    private CallListener listener;
    private String phoneNumber;

    private final Runnable frameRunnable;

    public CallView(Context context) {
        super(context);
        this.calling = false;
        this.frameIndex = 0;
        this.iconView = null;
        this.frameRunnable = new Runnable() {
            @Override
            public void run() {
                // Removes any other pending copy before advancing, so only the one re-posted below
                // stays queued.
                BackgroundExecutor.removeFromMain(CallView.this.frameRunnable);
                CallView.this.frameIndex = CallView.this.frameIndex + 1;
                // Reaching the array length ends the animation: the number is dialled and no
                // further run is posted, and calling stays true until stopCalling.
                if (CallView.this.frameIndex == CallView.frameIds.length) {
                    CallView.this.callNumber();
                    CallView.this.listener.onCallFinished();
                    return;
                }
                CallView.this.iconView.setImageResource(CallView.frameIds[CallView.this.frameIndex]);
                BackgroundExecutor.postToMainDelayed(CallView.this.frameRunnable, (long) CallView.frameDelayMs);
            }
        };
        init(context);
    }

    /**
     * Does nothing for a null or empty number. When PermissionHelper.isCallPhoneDenied returns
     * true, the listener is asked for permission instead of dialling. An ActivityNotFoundException
     * is swallowed.
     */
    private void callNumber() {
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            try {
                // ACTION_CALL with a tel: URI places the call directly rather than opening a
                // dialer, which is why the permission check guards the start.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.phoneNumber));
                if (PermissionHelper.isCallPhoneDenied(this.context)) {
                    this.listener.onPermissionRequired();
                    return;
                }
                IntentHelper.startActivitySafely(this.context, intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_item_call, null, false);
        this.iconView = (ImageView) linearLayout.findViewById(R.id.image_icon);
        // The layout was inflated without a parent, so it is added here with full width and
        // wrapped height.
        addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isCalling() {
        return this.calling;
    }

    /**
     * The click handler is attached here and not in init, so taps on the tile do nothing until the
     * first start.
     */
    public void startCalling() {
        this.iconView.setImageResource(frameIds[0]);
        findViewById(R.id.layout_item_call).setOnClickListener(this);
        TextView instructionView = (TextView) findViewById(R.id.input_instruction);
        TextView hintView = (TextView) findViewById(R.id.input_hint);
        instructionView.setText(R.string.call_stop);
        hintView.setVisibility(View.VISIBLE);
        // The first frame advance happens one delay after the first frame is shown.
        BackgroundExecutor.postToMainDelayed(this.frameRunnable, (long) frameDelayMs);
        setCalling(true);
    }

    /**
     * The hint goes INVISIBLE, so it keeps its space. frameIndex is reset so the next start
     * begins from the first frame.
     */
    public void stopCalling() {
        this.iconView.setImageResource(frameIds[0]);
        TextView instructionView = (TextView) findViewById(R.id.input_instruction);
        TextView hintView = (TextView) findViewById(R.id.input_hint);
        instructionView.setText(R.string.call_hint);
        hintView.setVisibility(View.INVISIBLE);
        this.frameIndex = 0;
        // Removing the pending run stops the animation before it can reach the dial step.
        BackgroundExecutor.removeFromMain(this.frameRunnable);
        setCalling(false);
    }

    public void cancelCall() {
        stopCalling();
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked, whether or not it lands on the tile.
        int id = view.getId();
        TrackingHelper.trackActionType(getContext(), ScreenId.TEMPLATE_CALL);
        // While a call is running, a tap shows a toast and reports onAlreadyCalling instead of
        // dialling; otherwise the tap dials at once, without the animation.
        if (id == R.id.layout_item_call) {
            if (this.calling) {
                Toast.makeText(this.context, R.string.calling_dialog_hint, Toast.LENGTH_SHORT).show();
                this.listener.onAlreadyCalling();
                return;
            }
            callNumber();
        }
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public void setCallingListener(CallListener callListener) {
        this.listener = callListener;
    }

    public void setNumber(String number) {
        this.phoneNumber = number;
    }
}
