/*
 * Abstract base binding for the digital clock layout. The concrete subclass finds the views and
 * handles rebinding. This class only forwards the binding component, the root view and the
 * observed-field count to ViewDataBinding.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.DigitalClockDate;

/**
 * デジタル時計レイアウトのバインディング基底クラス
 *
 */
public abstract class DigitalClockBaseBinding extends ViewDataBinding {

    /**
     * Subclasses pass the views found by mapBindings in this parameter order. Only
     * bindingComponent, root and localFieldCount reach ViewDataBinding, where localFieldCount sets
     * how many observable fields the subclass may register.
     */
    protected DigitalClockBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                      ConstraintLayout containerLayout, TextView alarmView, DigitalClockDate dateView, TextClock clockView,
                                      View centerLine, TextView languageView, Button micButton, TextView messageView, Toolbar toolbar,
                                      View titleLine, Button alarmStartButton, Button alarmStopButton) {
        super(bindingComponent, root, localFieldCount);
    }
}
