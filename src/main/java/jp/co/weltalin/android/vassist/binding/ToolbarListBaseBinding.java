/*
 * Abstract base binding for a screen with a toolbar, a list view and several text rows with their
 * containers, plus a search box and a bottom text area. It holds no rebind logic of its own. The
 * constructor forwards the component, root and observed-field count to ViewDataBinding and stores
 * each view it declares a field for as a public final field that callers read directly.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarListBaseBinding extends ViewDataBinding {

    /**
     * The fields are declared in a different order from the constructor parameters, so match each
     * one by name, not by position.
     */
    public final android.widget.LinearLayout bottomContainer;
    public final android.widget.TextView bottomText;
    public final android.widget.TextView descriptionView;
    public final android.widget.LinearLayout descriptionContainer;
    public final android.widget.LinearLayout headerContainer;
    public final android.widget.TextView labelView;
    public final android.widget.LinearLayout labelContainer;
    public final android.widget.FrameLayout listContainer;
    public final android.widget.ListView listView;
    /**
     * Custom search view from the presentation package, exposed in the same way as the platform
     * views.
     */
    public final jp.co.weltalin.android.vassist.presentation.view.custom_view.YTSearchBox searchBox;
    public final android.widget.TextView titleView;
    public final Toolbar toolbar;
    public final android.widget.TextView valueView;
    public final android.widget.LinearLayout valueContainer;
    /**
     * Subclasses must pass views in exactly this order. Several parameters share a type (six
     * TextView and five LinearLayout arguments), so a swapped argument still compiles and only
     * shows up as the wrong view behind a field.
     */
    protected ToolbarListBaseBinding(Object bindingComponent, View root, int localFieldCount
        , Toolbar toolbar
        , android.widget.ListView listView
        , android.widget.TextView titleView
        , android.widget.LinearLayout headerContainer
        , android.widget.FrameLayout listContainer
        , android.widget.TextView descriptionView
        , android.widget.LinearLayout descriptionContainer
        , android.widget.TextView valueView
        , android.widget.LinearLayout valueContainer
        , android.widget.TextView spareView
        , android.widget.TextView labelView
        , android.widget.LinearLayout labelContainer
        , jp.co.weltalin.android.vassist.presentation.view.custom_view.YTSearchBox searchBox
        , android.widget.LinearLayout bottomContainer
        , android.widget.TextView bottomText
    ) {
        super(bindingComponent, root, localFieldCount);
        // Each final field is assigned exactly once here. A null argument leaves its field null.
        this.toolbar = toolbar;
        this.listView = listView;
        this.titleView = titleView;
        this.headerContainer = headerContainer;
        this.listContainer = listContainer;
        this.descriptionView = descriptionView;
        this.descriptionContainer = descriptionContainer;
        this.valueView = valueView;
        this.valueContainer = valueContainer;
        this.labelView = labelView;
        this.labelContainer = labelContainer;
        this.searchBox = searchBox;
        this.bottomContainer = bottomContainer;
        this.bottomText = bottomText;
    }
}
