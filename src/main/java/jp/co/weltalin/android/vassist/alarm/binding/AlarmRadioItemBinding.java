/*
 * Declares the views of one selectable ringtone row and the three values the row binds: a
 * thumbnail, radio button, delete icon and label inside a RelativeLayout, plus the selected pair,
 * its list position and a RingtoneView.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

public abstract class AlarmRadioItemBinding extends ViewDataBinding {
  public final RelativeLayout itemLayout;

  public final ImageView thumbnailView;

  public final AppCompatRadioButton selectRadio;

  public final ImageView deleteIcon;

  public final TextView labelText;

  /**
   * A label paired with a sound Uri; AlarmRadioItemBindingImpl shows the first element as label
   * text and passes the whole pair on a row click.
   */
  protected kotlin.Pair<String, Uri> mSelectedUri;

  protected Integer mPosition;

  protected RingtoneView mViewModel;

  protected AlarmRadioItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout itemLayout, ImageView thumbnailView, AppCompatRadioButton selectRadio, ImageView deleteIcon, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.thumbnailView = thumbnailView;
    this.selectRadio = selectRadio;
    this.deleteIcon = deleteIcon;
    this.labelText = labelText;
  }

  /**
   * In AlarmRadioItemBindingImpl this setter fills mSelectedUri.
   */
  public abstract void setUri(kotlin.Pair<String, Uri> selectedUri);

  public abstract void setPosition(Integer position);

  public abstract void setViewModel(RingtoneView viewModel);
}
