/*
 * Base for the settings screen binding: it exposes the title and subtitle TextViews and eleven
 * SwitchCompat toggles as public final fields, and holds a SettingsPresenter that subclasses
 * receive through setPresenter. The long constructor is positional, so a subclass must pass each
 * view in exactly the declared order. ViewDataBinding receives the root and local field count.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presenter.SettingsPresenter;

public abstract class SettingBaseBinding extends ViewDataBinding {
  public final TextView titleText;
  public final TextView subtitleText;
  public final androidx.appcompat.widget.SwitchCompat switchNotify;
  public final androidx.appcompat.widget.SwitchCompat switchVibrate;
  public final androidx.appcompat.widget.SwitchCompat switchSound;
  public final androidx.appcompat.widget.SwitchCompat switchLight;
  public final androidx.appcompat.widget.SwitchCompat switchPrivacy;
  public final androidx.appcompat.widget.SwitchCompat switchLocation;
  public final androidx.appcompat.widget.SwitchCompat switchCamera;
  public final androidx.appcompat.widget.SwitchCompat switchMicrophone;
  public final androidx.appcompat.widget.SwitchCompat switchContacts;
  public final androidx.appcompat.widget.SwitchCompat switchBackup;
  public final androidx.appcompat.widget.SwitchCompat switchSync;
  /**
   * Null until a subclass's setPresenter stores one; SettingBinding reads it afresh at each click
   * or toggle and does nothing while it is null.
   */
  protected SettingsPresenter mPresenter;

  /**
   * Takes twenty-eight view arguments: seven menu rows, a ScrollView, nine TextViews and eleven
   * switches. The sixteenth and seventeenth become titleText and subtitleText, and the last eleven
   * become the switch fields in the order they are declared above.
   */
  protected SettingBaseBinding(Object bindingComponent, View root, int localFieldCount
      , android.widget.LinearLayout menuOne
      , android.widget.LinearLayout menuTwo
      , android.widget.LinearLayout menuThree
      , android.widget.LinearLayout menuFour
      , android.widget.LinearLayout menuFive
      , android.widget.LinearLayout menuSix
      , android.widget.LinearLayout menuSeven
      , android.widget.ScrollView scrollView
      , TextView textOne
      , TextView textTwo
      , TextView textThree
      , TextView textFour
      , TextView textFive
      , TextView textSix
      , TextView textSeven
      , TextView titleText
      , TextView subtitleText
      , androidx.appcompat.widget.SwitchCompat switchNotify
      , androidx.appcompat.widget.SwitchCompat switchVibrate
      , androidx.appcompat.widget.SwitchCompat switchSound
      , androidx.appcompat.widget.SwitchCompat switchLight
      , androidx.appcompat.widget.SwitchCompat switchPrivacy
      , androidx.appcompat.widget.SwitchCompat switchLocation
      , androidx.appcompat.widget.SwitchCompat switchCamera
      , androidx.appcompat.widget.SwitchCompat switchMicrophone
      , androidx.appcompat.widget.SwitchCompat switchContacts
      , androidx.appcompat.widget.SwitchCompat switchBackup
      , androidx.appcompat.widget.SwitchCompat switchSync
      ) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.switchNotify = switchNotify;
    this.switchVibrate = switchVibrate;
    this.switchSound = switchSound;
    this.switchLight = switchLight;
    this.switchPrivacy = switchPrivacy;
    this.switchLocation = switchLocation;
    this.switchCamera = switchCamera;
    this.switchMicrophone = switchMicrophone;
    this.switchContacts = switchContacts;
    this.switchBackup = switchBackup;
    this.switchSync = switchSync;
  }
  /**
   * SettingBinding implements this by storing the presenter in mPresenter, marking dirty bit 0x1
   * and requesting a rebind.
   */
  public abstract void setPresenter(SettingsPresenter presenter);
}
