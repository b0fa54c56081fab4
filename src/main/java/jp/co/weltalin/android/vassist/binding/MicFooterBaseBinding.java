/*
 * Abstract base binding for the microphone footer screen. Subclasses pass in the views and the
 * included footer binding they find. Only the included SearchBarBinding is stored, as the public
 * micFooter field, which the subclass registers, invalidates, polls and rebinds.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView;

public abstract class MicFooterBaseBinding extends ViewDataBinding {

    /**
     * Child binding for the included footer layout. Subclasses call invalidateAll and
     * hasPendingBindings on it directly, so it must not be null.
     */
    public final SearchBarBinding micFooter;

    protected MicFooterBaseBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView btnCancel
        , PushMicImageView btnSend
        , RelativeLayout btnSendContainer
        , LinearLayout btnKeyboard
        , LinearLayout btnKeyboardCancel
        , RelativeLayout btnKeyboardCancelContainer
        , LinearLayout btnKeyboardContainer
        , LinearLayout btnSendControll
        , LinearLayout btnSendText
        , SearchBarBinding micFooter
        , RecyclerView answerListView
        , YTScrollView itemScrollView
        , TextView queueCount
        , FrameLayout viewContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        // Assigned after super() returns, so the subclass constructor can then register it with
        // setContainedBinding.
        this.micFooter = micFooter;
    }
}
