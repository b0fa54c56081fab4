/*
 * Exposes the search bar binding of a voice screen as micControl, the only view reference this
 * class keeps.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushMicImageView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.YTScrollView;

public abstract class BaseVoiceBinding extends ViewDataBinding {
  public final SearchBarBinding micControl;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, which sizes its table of observed local
   * fields from it; micControl comes from the parameter named rootLayout.
   */
  protected BaseVoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView actionTextField, PushMicImageView glucoseText, RelativeLayout containerContent,
      LinearLayout containerLabel, LinearLayout historyContainer, RelativeLayout bgIcon,
      LinearLayout controlContainer, LinearLayout micContainer, LinearLayout titleContainer,
      SearchBarBinding rootLayout, YTScrollView scroll, TextView layoutMain,
      FrameLayout labelColor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.micControl = rootLayout;
  }
}
