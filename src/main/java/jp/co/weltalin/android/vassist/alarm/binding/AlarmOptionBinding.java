/*
 * Abstract binding for an option row with a radio button. It holds an OptionsView view model that
 * subclasses set through setViewModel.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.OptionsView;

public abstract class AlarmOptionBinding extends ViewDataBinding {

  public final ConstraintLayout itemRoot;
  public final ConstraintLayout itemContainer;
  public final AppCompatRadioButton radioButton;

  protected OptionsView viewModel;

  protected AlarmOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, TextView label, ConstraintLayout itemRoot,
      FrameLayout button, FrameLayout startDateView, AppCompatRadioButton radioButton, TextView indicatorText) {
    super(_bindingComponent, _root, _localFieldCount);
    // The itemRoot field receives the constraintLayout argument and itemContainer receives the
    // itemRoot argument. label, button, startDateView and indicatorText are accepted but not kept.
    this.itemRoot = constraintLayout;
    this.itemContainer = itemRoot;
    this.radioButton = radioButton;
  }

  public abstract void setViewModel(OptionsView viewModel);
}
