/*
 * Abstract binding for an alarm item row that exposes an icon and two text views and declares
 * setters for a title, a subtitle and a description.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AlarmItemBinding extends ViewDataBinding {

  public final ImageView icon;
  public final TextView titleText;
  public final TextView valueText;

  protected String heading;
  protected String subtitle;
  protected String detail;

  /**
   * The title and value views are stored as titleText and valueText. The heading, subtitle and
   * detail fields stay null until something assigns them.
   */
  protected AlarmItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title, TextView value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.titleText = title;
    this.valueText = value;
  }

  public abstract void setTitle(String Title);

  public abstract void setSubtitle(String Subtitle);

  public abstract void setDescription(String Description);
}
