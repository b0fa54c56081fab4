/*
 * Abstract binding for one selectable row with a radio button and a label. It stores a RepeatView
 * view model and an Integer value, both set through abstract setters that the subclass implements
 * to mark them dirty and request a rebind.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.RepeatView;

public abstract class AlarmRadioBinding extends ViewDataBinding {

  public final AppCompatRadioButton radioButton;
  public final TextView label;
  public final ConstraintLayout optionContainer;
  public final ConstraintLayout optionRoot;

  protected RepeatView viewModel;
  /**
   * In the subclass this value is compared with the view model's minute live data and used as an
   * index into the view model's repeat-days list.
   */
  protected Integer value;

  protected AlarmRadioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatRadioButton radioButton, TextView label, ConstraintLayout optionContainer,
      FrameLayout frameLayout, FrameLayout icon, TextView indicatorText, ConstraintLayout optionRoot) {
    // Only radioButton, label, optionContainer and optionRoot are stored. The two frame layouts
    // and the indicator text are accepted but not kept.
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
    this.label = label;
    this.optionContainer = optionContainer;
    this.optionRoot = optionRoot;
  }

  public abstract void setViewModel(RepeatView viewModel);

  public abstract void setValue(Integer Value);
}
