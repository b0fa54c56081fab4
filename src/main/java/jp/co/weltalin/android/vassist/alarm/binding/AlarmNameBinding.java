/*
 * Exposes the name EditText of an alarm edit layout and holds an AlarmEditView in mViewModel,
 * which subclasses supply through setViewModel.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public abstract class AlarmNameBinding extends ViewDataBinding {
  public final EditText nameEdit;

  protected AlarmEditView mViewModel;

  protected AlarmNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText nameEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameEdit = nameEdit;
  }

  public abstract void setViewModel(AlarmEditView viewModel);
}
