/*
 * Holds the nested bindings for the rows of the main sidebar, one final field per included layout,
 * so callers can reach each row's own binding. MainBinding builds them from its mapped array,
 * registers each as a contained binding and relays invalidation and execution to them.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseMainBinding extends ViewDataBinding {
  public final MenuBaseBinding sidebarHeader;

  public final HeaderItemBaseBinding firstItem;

  public final SingleTextBinding switchItem;

  public final HeaderItemBaseBinding secondItem;

  public final HeaderItemBaseBinding thirdItem;

  public final HeaderItemBaseBinding fourthItem;

  public final HeaderItemBaseBinding fifthItem;

  public final HeaderItemBaseBinding sixthItem;

  public final HeaderItemBaseBinding seventhItem;

  public final ListItemBaseBinding sectionItem;

  public final HeaderItemBaseBinding darkThemeItem;

  /**
   * Fields are filled in a different order than they are declared. The third parameter, darkTheme,
   * becomes firstItem and the last, recommendHeader, becomes darkThemeItem, so callers must match
   * positions rather than names.
   */
  protected BaseMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, MenuBaseBinding header, HeaderItemBaseBinding darkTheme,
      SingleTextBinding first, HeaderItemBaseBinding fourth, HeaderItemBaseBinding fifth,
      HeaderItemBaseBinding sixth, HeaderItemBaseBinding second, HeaderItemBaseBinding seventh,
      HeaderItemBaseBinding third, ListItemBaseBinding login, HeaderItemBaseBinding recommendHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sidebarHeader = header;
    this.firstItem = darkTheme;
    this.switchItem = first;
    this.secondItem = fourth;
    this.thirdItem = fifth;
    this.fourthItem = sixth;
    this.fifthItem = second;
    this.sixthItem = seventh;
    this.seventhItem = third;
    this.sectionItem = login;
    this.darkThemeItem = recommendHeader;
  }
}
