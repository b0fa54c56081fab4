/*
 * Abstract base for a web-page screen's binding. It keeps the progress bar and the web view as
 * public fields, and receives the toolbar without storing it.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presentation.view.custom_view.HowtoWebView;

public abstract class WebBaseBinding extends ViewDataBinding {
  public final ProgressBar progressBar;

  /**
   * Assigned from the first view argument, so subclasses have to pass the web view first.
   */
  public final HowtoWebView webView;

  protected WebBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HowtoWebView webView, Toolbar toolbar, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
  }
}
