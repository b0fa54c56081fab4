/*
 * Declares the view references and presenter slot for the reminder edit form. A subclass maps the
 * inflated layout into an array and passes the pieces to the constructor, which keeps the input
 * field, three row layouts, a radio group with four buttons and five text labels as final fields.
 * The presenter lives in mViewModel, and FormBinding implements setViewModel by storing it and
 * requesting a rebind.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class BaseFormBinding extends ViewDataBinding {
  public final EditText inputField;

  public final LinearLayout rowOne;

  public final LinearLayout rowTwo;

  public final LinearLayout rowThree;

  public final RadioGroup optionGroup;

  public final RadioButton optionOne;

  public final RadioButton optionTwo;

  public final RadioButton optionThree;

  public final RadioButton optionFour;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final TextView labelThree;

  public final TextView labelFour;

  public final TextView labelFive;

  /**
   * Read by FormBinding's click and checked callbacks each time they fire, so while it is null
   * every one of those callbacks does nothing.
   */
  protected jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter mViewModel;

  /**
   * Parameters are taken by position, not by name. FormBinding passes objs[7] as textField, which
   * becomes inputField, and objs[8] as the RadioButton parameter labelOne, which becomes
   * optionFour, so any change to the argument order must be matched in both files.
   */
  protected BaseFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText textField, RelativeLayout labelLayout, LinearLayout groupLayout,
      LinearLayout subtitleContainer, Toolbar labelFive, LinearLayout buttonOne,
      LinearLayout secondaryText, RadioGroup sideMenuColorScheme, RadioButton snoozeMinutes,
      RadioButton snoozeHours, RadioButton snoozeDays, RadioButton labelOne, ScrollView opacityGroup,
      TextView labelTwo, TextView labelFour, TextView scrollView, TextView helpToolHeader,
      TextView labelThree, TextView changePassword, TextView helpToolTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputField = textField;
    this.rowOne = groupLayout;
    this.rowTwo = subtitleContainer;
    this.rowThree = buttonOne;
    this.optionGroup = sideMenuColorScheme;
    this.optionOne = snoozeMinutes;
    this.optionTwo = snoozeHours;
    this.optionThree = snoozeDays;
    this.optionFour = labelOne;
    this.labelOne = labelFour;
    this.labelTwo = helpToolHeader;
    this.labelThree = labelThree;
    this.labelFour = changePassword;
    this.labelFive = helpToolTip;
  }

  public abstract void setViewModel(
      jp.co.weltalin.android.vassist.presenter.ReminderEditPresenter viewModel);
}
