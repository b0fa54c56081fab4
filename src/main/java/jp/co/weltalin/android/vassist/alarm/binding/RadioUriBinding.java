/*
 * Declares the two views and two variables of a ringtone choice row. A subclass stores the title
 * and URI pair and the RingtoneView through the abstract setters, and binds the pair's title into
 * titleView.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.net.Uri;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

/*
 * Binding for a radio row bound to a pair of a title and a URI.
 */
public abstract class RadioUriBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatRadioButton radioButton;

    public final android.widget.TextView titleView;

    /**
     * The pair's first element is the text shown, and the whole pair is what a click hands to the
     * view model.
     */
    protected kotlin.Pair<String, Uri> uriPair;
    protected RingtoneView viewModel;

    protected RadioUriBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.appcompat.widget.AppCompatRadioButton radioButton
        , android.widget.TextView titleView
    ) {
        super(bindingComponent, root, localFieldCount);

        this.radioButton = radioButton;

        this.titleView = titleView;
    }

    public abstract void setUriPair(kotlin.Pair<String, Uri> uriPair);

    public abstract void setViewModel(RingtoneView viewModel);
}
