/*
 * Abstract base for the weather sound dialog binding. It holds seven numbered pairs, each a
 * ConstraintLayout with its TextView, plus a protected RingtonePicker that subclasses set through
 * the abstract setter. The constructor takes all the layout's views in order but keeps only those
 * fourteen. The relative layouts, image views and trailing linear layout are passed in but not
 * stored.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.RingtonePicker;

public abstract class BaseWeatherSoundDialogBinding extends ViewDataBinding {
    /**
     * The nth layout belongs with the nth text; each field is filled from the constructor argument
     * of the same name.
     */
    public final ConstraintLayout fifthLayout;
    public final TextView fifthText;
    public final ConstraintLayout firstLayout;
    public final TextView firstText;
    public final ConstraintLayout fourthLayout;
    public final TextView fourthText;
    public final ConstraintLayout secondLayout;
    public final TextView secondText;
    public final ConstraintLayout seventhLayout;
    public final TextView seventhText;
    public final ConstraintLayout sixthLayout;
    public final TextView sixthText;
    public final ConstraintLayout thirdLayout;
    public final TextView thirdText;
    /**
     * Protected so a subclass setter can store the picker; nothing in this class writes it.
     */
    protected RingtonePicker viewModel;

    public abstract void setViewModel(RingtonePicker ringtonePicker);

    /**
     * Each kept layout is followed directly by its text in the argument list. For example,
     * firstLayout is the seventh parameter and firstText the eighth, after data, root,
     * localFieldCount, headerLayout, top and second.
     */
    protected BaseWeatherSoundDialogBinding(Object data, View root, int localFieldCount, RelativeLayout headerLayout, RelativeLayout top, ImageView second, ConstraintLayout firstLayout, TextView firstText, ImageView third, ConstraintLayout secondLayout, TextView secondText, RelativeLayout bottom, ImageView fourth, ConstraintLayout thirdLayout, TextView thirdText, RelativeLayout middle, ImageView fifth, ConstraintLayout fourthLayout, TextView fourthText, RelativeLayout sixth, ImageView footerView, ConstraintLayout fifthLayout, TextView fifthText, RelativeLayout clickView, RelativeLayout second2, ImageView seventh, ConstraintLayout sixthLayout, TextView sixthText, ImageView bottom2, ConstraintLayout seventhLayout, TextView seventhText, LinearLayout middle2) {
        super(data, root, localFieldCount);
        this.firstLayout = firstLayout;
        this.firstText = firstText;
        this.secondLayout = secondLayout;
        this.secondText = secondText;
        this.thirdLayout = thirdLayout;
        this.thirdText = thirdText;
        this.fourthLayout = fourthLayout;
        this.fourthText = fourthText;
        this.fifthLayout = fifthLayout;
        this.fifthText = fifthText;
        this.sixthLayout = sixthLayout;
        this.sixthText = sixthText;
        this.seventhLayout = seventhLayout;
        this.seventhText = seventhText;
    }
}
