/*
 * Holds direct references to the views of an alarm detail screen, together with two view models.
 * The constructor hands the binding component, root view and observed-field count to
 * ViewDataBinding. It then keeps a subset of the views it receives as public final fields. Two of
 * those, toggleContainer and listContainer, are nested SwitchRowBinding objects rather than plain
 * views. Concrete subclasses supply setViewModel and setSoundViewModel for mViewModel and
 * mSoundViewModel.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public abstract class AlarmDetailBinding3 extends ViewDataBinding {
  public final FrameLayout contentLayout;

  public final NestedScrollView scrollView;

  public final FrameLayout repeatLayout;

  public final FrameLayout soundLayout;

  public final FrameLayout vibrateLayout;

  public final FrameLayout ringtoneLayout;

  public final ImageView chevronIcon;

  public final ImageView arrowIcon;

  public final FrameLayout nameLayout;

  public final FrameLayout timeLayout;

  public final FrameLayout dateLayout;

  public final FrameLayout endLayout;

  /**
   * A nested binding for an included row, so the views inside that row are reached through this
   * object, not as fields of this class.
   */
  public final SwitchRowBinding toggleContainer;

  public final FrameLayout sectionLayout;

  public final SeekBar volumeBar;

  public final FrameLayout footerLayout;

  public final SwitchRowBinding listContainer;

  /**
   * Starts as null; no code in this class writes it, so only a subclass can assign it.
   */
  protected AlarmEditView mViewModel;

  protected AlarmTextFormatter mSoundViewModel;

  /**
   * Receives more views than it keeps: rootLayout, headerLayout, bodyLayout, rowLayout,
   * extraLayout and titleText are passed in but not stored, so they cannot be reached through this
   * class.
   */
  protected AlarmDetailBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, FrameLayout headerLayout, FrameLayout contentLayout,
      NestedScrollView scrollView, FrameLayout repeatLayout, FrameLayout soundLayout,
      FrameLayout vibrateLayout, FrameLayout ringtoneLayout, ConstraintLayout bodyLayout,
      RelativeLayout rowLayout, ImageView chevronIcon, ImageView arrowIcon, FrameLayout nameLayout,
      FrameLayout extraLayout, FrameLayout timeLayout, FrameLayout dateLayout, FrameLayout endLayout,
      SwitchRowBinding toggleContainer, FrameLayout sectionLayout, TextView titleText,
      SeekBar volumeBar, FrameLayout footerLayout, SwitchRowBinding listContainer) {
    // _localFieldCount sets how many observable slots the base class tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.repeatLayout = repeatLayout;
    this.soundLayout = soundLayout;
    this.vibrateLayout = vibrateLayout;
    this.ringtoneLayout = ringtoneLayout;
    this.chevronIcon = chevronIcon;
    this.arrowIcon = arrowIcon;
    this.nameLayout = nameLayout;
    this.timeLayout = timeLayout;
    this.dateLayout = dateLayout;
    this.endLayout = endLayout;
    this.toggleContainer = toggleContainer;
    this.sectionLayout = sectionLayout;
    this.volumeBar = volumeBar;
    this.footerLayout = footerLayout;
    this.listContainer = listContainer;
  }

  public abstract void setViewModel(AlarmEditView viewModel);

  public abstract void setSoundViewModel(AlarmTextFormatter soundViewModel);
}
