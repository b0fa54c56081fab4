/*
 * Declares the views of one alarm list row and the two values it binds: the Alarm shown and the
 * AlarmListsViewModel that clicks report to. As AlarmSettingBindingImpl binds them, timeText shows
 * the AM/PM label, hourText the alarm name, minuteText the formatted time and vibrateCheckBox the
 * item's check flag.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;
import jp.co.weltalin.android.vassist.alarm.view.list.Alarm;

public abstract class AlarmSettingBinding2 extends ViewDataBinding {
  public final TextView timeText;

  public final SwitchCompat enableSwitch;

  public final TextView repeatText;

  public final TextView hourText;

  public final TextView minuteText;

  public final CheckBox vibrateCheckBox;

  /**
   * Set through setItem and read again at click time in AlarmSettingBindingImpl.
   */
  protected Alarm mItem;

  protected AlarmListsViewModel mViewModel;

  protected AlarmSettingBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timeText, SwitchCompat enableSwitch, TextView repeatText, TextView hourText,
      TextView minuteText, CheckBox vibrateCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeText = timeText;
    this.enableSwitch = enableSwitch;
    this.repeatText = repeatText;
    this.hourText = hourText;
    this.minuteText = minuteText;
    this.vibrateCheckBox = vibrateCheckBox;
  }

  public abstract void setItem(Alarm item);

  public abstract void setViewModel(AlarmListsViewModel viewModel);
}
