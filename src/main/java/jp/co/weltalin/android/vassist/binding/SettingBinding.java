/*
 * Binds the settings screen and routes its switch events to a SettingsPresenter. mapBindings fills
 * 29 slots: the root LinearLayout in 0, the eleven switches in 1–11, and the id-mapped rows,
 * scroll view and texts in 12–28. The constructor builds one CompoundCheckListener per switch and
 * one ClickListener, each carrying a source id and calling back into this object. executeBindings
 * attaches them when the full-rebind bit is set, and onCompoundChecked and onViewClicked turn each
 * source id into one presenter call. Events only have an effect after a presenter has been set
 * with setPresenter.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.callback.ClickListener;
import jp.co.weltalin.android.vassist.binding.callback.CompoundCheckListener;
import jp.co.weltalin.android.vassist.presenter.SettingsPresenter;

public class SettingBinding extends SettingBaseBinding implements CompoundCheckListener.CompoundCheckCallback, ClickListener.ClickCallback  {
  /**
   * No included layouts, so mapBindings only follows view ids and the layout's own tags.
   */
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  /**
   * Views looked up by resource id go to slots 12–28; slots 0–11 are filled by mapBindings from
   * the layout itself.
   */
  private static final android.util.SparseIntArray VIEW_IDS = new android.util.SparseIntArray();
  static {
    VIEW_IDS.put(R.id.root, 12);
    VIEW_IDS.put(R.id.text_setting_title_one, 13);
    VIEW_IDS.put(R.id.menu_two, 14);
    VIEW_IDS.put(R.id.text_setting_title_two, 15);
    VIEW_IDS.put(R.id.menu_one, 16);
    VIEW_IDS.put(R.id.text_setting_voice_title, 17);
    VIEW_IDS.put(R.id.text_setting_voice_subtitle, 18);
    VIEW_IDS.put(R.id.menu_five, 19);
    VIEW_IDS.put(R.id.text_setting_mic_title, 20);
    VIEW_IDS.put(R.id.menu_six, 21);
    VIEW_IDS.put(R.id.text_setting_rmic_title, 22);
    VIEW_IDS.put(R.id.menu_seven, 23);
    VIEW_IDS.put(R.id.text_setting_privacy_title, 24);
    VIEW_IDS.put(R.id.text_setting_privacy_subtitle, 25);
    VIEW_IDS.put(R.id.menu_four, 26);
    VIEW_IDS.put(R.id.text_setting_notify_title, 27);
    VIEW_IDS.put(R.id.menu_three, 28);
  }
  // 0x1: presenter changed, 0x2: full rebind
  private long dirtyFlags = -1L;
  private final android.widget.LinearLayout rootLayout;
  /**
   * The listener fields are built once in the constructor and reused on every rebind; the number
   * in each name is the source id that listener passes back.
   */
  private final android.widget.CompoundButton.OnCheckedChangeListener listener10;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener6;
  private final android.view.View.OnClickListener clickListener;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener11;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener7;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener8;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener4;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener12;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener3;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener9;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener5;
  private final android.widget.CompoundButton.OnCheckedChangeListener listener1;

  public SettingBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 29, INCLUDES, VIEW_IDS));
  }
  private SettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are no observed local fields, so onFieldChange has nothing to handle. The arguments
    // are positional: for example, slot 20 (R.id.text_setting_mic_title) becomes titleText, slot
    // 22 (R.id.text_setting_rmic_title) becomes subtitleText, and switchNotify comes from slot 3.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[28]
        , (android.widget.LinearLayout) bindings[26]
        , (android.widget.LinearLayout) bindings[23]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.ScrollView) bindings[12]
        , (TextView) bindings[13]
        , (TextView) bindings[15]
        , (TextView) bindings[27]
        , (TextView) bindings[25]
        , (TextView) bindings[17]
        , (TextView) bindings[24]
        , (TextView) bindings[18]
        , (TextView) bindings[20]
        , (TextView) bindings[22]
        , (androidx.appcompat.widget.SwitchCompat) bindings[3]
        , (androidx.appcompat.widget.SwitchCompat) bindings[8]
        , (androidx.appcompat.widget.SwitchCompat) bindings[10]
        , (androidx.appcompat.widget.SwitchCompat) bindings[9]
        , (androidx.appcompat.widget.SwitchCompat) bindings[11]
        , (androidx.appcompat.widget.SwitchCompat) bindings[7]
        , (androidx.appcompat.widget.SwitchCompat) bindings[6]
        , (androidx.appcompat.widget.SwitchCompat) bindings[4]
        , (androidx.appcompat.widget.SwitchCompat) bindings[2]
        , (androidx.appcompat.widget.SwitchCompat) bindings[5]
        , (androidx.appcompat.widget.SwitchCompat) bindings[1]
        );
    // Slot 0 is the root LinearLayout, which only this class keeps.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The tags of the mapped views are cleared once the views have been found; setRootTag then
    // ties the root to this binding.
    this.switchNotify.setTag(null);
    this.switchVibrate.setTag(null);
    this.switchSound.setTag(null);
    this.switchLight.setTag(null);
    this.switchPrivacy.setTag(null);
    this.switchLocation.setTag(null);
    this.switchCamera.setTag(null);
    this.switchMicrophone.setTag(null);
    this.switchContacts.setTag(null);
    this.switchBackup.setTag(null);
    this.switchSync.setTag(null);
    setRootTag(root);
    // listeners
    listener10 = new CompoundCheckListener(this, 10);
    listener6 = new CompoundCheckListener(this, 6);
    // Source id 2 belongs to the only click listener; onViewClicked does not look at the id.
    clickListener = new ClickListener(this, 2);
    listener11 = new CompoundCheckListener(this, 11);
    listener7 = new CompoundCheckListener(this, 7);
    listener8 = new CompoundCheckListener(this, 8);
    listener4 = new CompoundCheckListener(this, 4);
    listener12 = new CompoundCheckListener(this, 12);
    listener3 = new CompoundCheckListener(this, 3);
    listener9 = new CompoundCheckListener(this, 9);
    listener5 = new CompoundCheckListener(this, 5);
    listener1 = new CompoundCheckListener(this, 1);
    // Runs after all the listeners exist, because the rebind it requests attaches these fields to
    // the switches.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setPresenter(SettingsPresenter presenter) {
    this.mPresenter = presenter;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
    SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;


        presenterJavaLangObjectNull = (presenter) != (null);
    if (presenterJavaLangObjectNull) {

      presenter.hideKeyboard();
    }
  }
  @Override
  public final void onCompoundChecked(int sourceId,
      android.widget.CompoundButton callbackArg_0, boolean isChecked) {
    switch(sourceId) {
      // Fired by switchLocation through listener8; this is the only case that also passes the
      // button itself.
      case 8: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.onMenuToggled(callbackArg_0, isChecked);
        }
        break;
      }
      // Fired by switchContacts through listener3.
      case 3: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setNotificationEnabled(isChecked);
        }
        break;
      }
      // Fired by switchVibrate through listener9.
      case 9: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setNotifyEnabled(isChecked);
        }
        break;
      }
      // Fired by switchNotify through listener4.
      case 4: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.onVoiceToggled(isChecked);
        }
        break;
      }
      // Fired by switchSync through listener1.
      case 1: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.onWakeUpToggled(isChecked);
        }
        break;
      }
      // Fired by switchPrivacy through listener12.
      case 12: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.onReadAloudToggled(isChecked);
        }
        break;
      }
      // Fired by switchMicrophone through listener5.
      case 5: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setSpeechEnabled(isChecked);
        }
        break;
      }
      // Fired by switchLight through listener10.
      case 10: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setVibrateEnabled(isChecked);
        }
        break;
      }
      // Fired by switchCamera through listener7.
      case 7: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setLockEnabled(isChecked);
        }
        break;
      }
      // Fired by switchSound through listener11.
      case 11: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setHistoryEnabled(isChecked);
        }
        break;
      }
      // Fired by switchBackup through listener6.
      case 6: {
        SettingsPresenter presenter = mPresenter;
        boolean presenterJavaLangObjectNull = false;
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




          presenter.setLogEnabled(isChecked);
        }
        break;
      }
    }
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    if ((dirtyFlags & 0x2L) != 0) {

      // With a null InverseBindingListener, setListeners installs the given checked-change
      // listener directly on the switch, replacing any earlier one.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchNotify, listener4, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchVibrate, listener9, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchSound, listener11, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchLight, listener10, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchPrivacy, listener12, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchLocation, listener8, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchCamera, listener7, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchMicrophone, listener5, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchContacts, listener3, null);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchBackup, listener6, null);
            // The sync switch gets both a click listener (id 2, hideKeyboard) and a check listener
            // (id 1, onWakeUpToggled). A tap that toggles it reaches both.
            this.switchSync.setOnClickListener(clickListener);

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchSync, listener1, null);
    }
  }
}
