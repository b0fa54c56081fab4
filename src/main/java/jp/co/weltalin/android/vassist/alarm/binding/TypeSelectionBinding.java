/*
 * Declares a radio group of three greeting-type buttons and the AlarmEditView2 whose greeting type
 * selects one of them; TypeSelectionBindingImpl fills the buttons' text and checked state.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView2;

public abstract class TypeSelectionBinding extends ViewDataBinding {
  public final RadioGroup typeGroup;

  public final RadioButton typeRadioA;

  public final RadioButton typeRadioB;

  public final RadioButton typeRadioC;

  /**
   * In TypeSelectionBindingImpl, setTypeViewModel stores it here and executeBindings reads
   * getGreetingType() from it.
   */
  protected AlarmEditView2 mTypeViewModel;

  protected TypeSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
       RadioGroup typeGroup, RadioButton typeRadioA, RadioButton typeRadioB, RadioButton typeRadioC) {
    super(_bindingComponent, _root, _localFieldCount);
    this.typeGroup = typeGroup;
    this.typeRadioA = typeRadioA;
    this.typeRadioB = typeRadioB;
    this.typeRadioC = typeRadioC;
  }

  public abstract void setTypeViewModel(AlarmEditView2 typeViewModel);
}
