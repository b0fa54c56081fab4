/*
 * Abstract binding for a search bar layout: a subclass passes every bar view through the
 * constructor, and only the root RelativeLayout is kept, in the public mRootLayout field.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.EditTextEx;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.IndicatorView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.PushImageView;

public abstract class SearchBarBinding extends ViewDataBinding {
  public final RelativeLayout mRootLayout;

  protected SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditTextEx searchBoxInput, EditText editText, PushImageView clearButton,
      RelativeLayout root, LinearLayout searchBarStart, LinearLayout searchBarEnd,
      RelativeLayout searchBarExceptMargin, LinearLayout searchBarBottom,
      PushImageView searchMicIcon, View searcherMargin, View separator,
      IndicatorView speakingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    // _root goes to ViewDataBinding as the binding root, while root, a RelativeLayout passed
    // separately, is what mRootLayout holds.
    this.mRootLayout = root;
  }
}
