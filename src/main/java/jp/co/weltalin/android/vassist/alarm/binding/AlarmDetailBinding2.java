/*
 * Abstract base for the alarm list screen's binding: it stores an AlarmListsViewModel and four
 * views that the subclass updates, and leaves setViewModel to the subclass.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;

public abstract class AlarmDetailBinding2 extends ViewDataBinding {

  /**
   * Set through setViewModel; read by the subclass both when binding and when handling clicks.
   */
  protected AlarmListsViewModel viewModel;
  public final LinearLayout listContainer;
  public final FrameLayout frameContainer;
  public final Button leftButton;
  public final Button rightButton;

  protected AlarmDetailBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addBtn, ConstraintLayout alarmDetailRoot, LinearLayout listContainer,
      FrameLayout frameContainer,
      View line, LinearLayout linearLayout, FrameLayout frameLayout, RecyclerView recyclerView,
      TextView remindMe, Toolbar toolbar, Button leftButton, Button rightButton) {
    // Only listContainer, frameContainer, leftButton and rightButton are kept. The other view
    // arguments are accepted but not stored in fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.listContainer = listContainer;
    this.frameContainer = frameContainer;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  public abstract void setViewModel(AlarmListsViewModel viewModel);
}
