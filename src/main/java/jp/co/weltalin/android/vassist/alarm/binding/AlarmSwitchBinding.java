/*
 * Abstract binding for a row with a switch. It stores a checked-change listener and a checked flag
 * that subclasses apply through setListener and setChecked.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class AlarmSwitchBinding extends ViewDataBinding {

  public final SwitchCompat switchView;

  protected CompoundButton.OnCheckedChangeListener listener;
  protected boolean checked;

  protected AlarmSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchView, TextView title, TextView description) {
    // Only the switch view is kept; the title and description views are accepted but not stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.switchView = switchView;
  }

  public abstract void setListener(CompoundButton.OnCheckedChangeListener listener);

  public abstract void setChecked(boolean checked);

}
