/*
 * Abstract binding for a button layout: a subclass passes the button up through the constructor,
 * which keeps it in the public button field, and implements setClickHandler to store a
 * StartupPresenter in presenter.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBinding extends ViewDataBinding  {

  protected jp.co.weltalin.android.vassist.presenter.StartupPresenter presenter;

  public final Button button;

  protected ButtonBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, LinearLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }

  public abstract void setClickHandler(jp.co.weltalin.android.vassist.presenter.StartupPresenter clickHandler);
}
