package jp.co.weltalin.android.vassist;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.binding.ContentSearchBinding;
import jp.co.weltalin.android.vassist.binding.EditScreenBinding;
import jp.co.weltalin.android.vassist.binding.FormBinding;
import jp.co.weltalin.android.vassist.binding.HeaderItemBinding;
import jp.co.weltalin.android.vassist.binding.HomeDrawerBinding;
import jp.co.weltalin.android.vassist.binding.ImageTextRowBinding;
import jp.co.weltalin.android.vassist.binding.ItemButtonBinding;
import jp.co.weltalin.android.vassist.binding.ListItemBinding;
import jp.co.weltalin.android.vassist.binding.MainBinding;
import jp.co.weltalin.android.vassist.binding.MainSidebarBinding;
import jp.co.weltalin.android.vassist.binding.MicFooterScrollBinding;
import jp.co.weltalin.android.vassist.binding.ProgressScrollBinding;
import jp.co.weltalin.android.vassist.binding.SettingBinding;
import jp.co.weltalin.android.vassist.binding.SettingContainerBinding;
import jp.co.weltalin.android.vassist.binding.SettingDetailBinding;
import jp.co.weltalin.android.vassist.binding.SettingsItemsBinding;
import jp.co.weltalin.android.vassist.binding.SidebarMenuBinding;
import jp.co.weltalin.android.vassist.binding.SwitchRowBinding;
import jp.co.weltalin.android.vassist.binding.TextItemBinding;
import jp.co.weltalin.android.vassist.binding.TextRowBinding;
import jp.co.weltalin.android.vassist.binding.ToolbarConstraintBinding;
import jp.co.weltalin.android.vassist.binding.TwoLineItemBinding;
import jp.co.weltalin.android.vassist.binding.WebLayoutBinding;

/**
 * Maps the app's data-binding layouts to their binding classes. A layout is accepted only when
 * its root carries the "layout/name_0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_FRAGMENTSETTINGDETAIL = 1;
    private static final int LAYOUT_FRAGMENTSTARTMENU = 2;
    private static final int LAYOUT_SETTINGDETAILBASE = 3;
    private static final int LAYOUT_ACTIVITYHISTORY = 4;
    private static final int LAYOUT_ACTIVITYMAINTALK = 5;
    private static final int LAYOUT_VIEWMAINLAYOUTTIMELINE = 6;
    private static final int LAYOUT_VIEWMICFOOTER = 7;
    private static final int LAYOUT_VIEWHOMEDRAWER = 8;
    private static final int LAYOUT_VIEWMAINSIDEBAR1ROWBADGE = 9;
    private static final int LAYOUT_VIEWMAINSIDEBAR1ROW = 10;
    private static final int LAYOUT_VIEWMAINSIDEBARHEAD = 11;
    private static final int LAYOUT_VIEWSIDEBARLINKS = 12;
    private static final int LAYOUT_FRAGMENTSETTINGINFO = 13;
    private static final int LAYOUT_WEBLAYOUT = 17;
    private static final int LAYOUT_TOOLBARCONSTRAINT = 18;
    private static final int LAYOUT_ACTIVITYREMINDEREDIT = 19;
    private static final int LAYOUT_FRAGMENTSETTINGUSERINFO = 20;
    private static final int LAYOUT_VIEWSETTINGSITEMRIGHTDESC = 21;
    private static final int LAYOUT_VIEWSETTINGSITEM1ROW = 22;
    private static final int LAYOUT_TOOLBARLISTBASE = 23;
    // Layouts of several roots (merge), bound through getDataBinder(View[]).
    private static final int LAYOUT_VIEWRECOMMENDITEMS = 14;
    private static final int LAYOUT_VIEWMAINSIDEBARRECOMMENDITEM = 15;
    private static final int LAYOUT_VIEWMAINSIDEBARDARKTHEME = 16;

    private static final SparseIntArray layoutIds = new SparseIntArray(23);
    static {
        layoutIds.put(R.layout.fragment_setting_detail, LAYOUT_FRAGMENTSETTINGDETAIL);
        layoutIds.put(R.layout.fragment_start_menu, LAYOUT_FRAGMENTSTARTMENU);
        layoutIds.put(R.layout.setting_detail_base, LAYOUT_SETTINGDETAILBASE);
        layoutIds.put(R.layout.activity_history, LAYOUT_ACTIVITYHISTORY);
        layoutIds.put(R.layout.activity_main_talk, LAYOUT_ACTIVITYMAINTALK);
        layoutIds.put(R.layout.view_main_layout_timeline, LAYOUT_VIEWMAINLAYOUTTIMELINE);
        layoutIds.put(R.layout.view_mic_footer, LAYOUT_VIEWMICFOOTER);
        layoutIds.put(R.layout.view_home_drawer, LAYOUT_VIEWHOMEDRAWER);
        layoutIds.put(R.layout.view_main_sidebar_1row_badge, LAYOUT_VIEWMAINSIDEBAR1ROWBADGE);
        layoutIds.put(R.layout.view_main_sidebar_1row, LAYOUT_VIEWMAINSIDEBAR1ROW);
        layoutIds.put(R.layout.view_main_sidebar_head, LAYOUT_VIEWMAINSIDEBARHEAD);
        layoutIds.put(R.layout.view_sidebar_links, LAYOUT_VIEWSIDEBARLINKS);
        layoutIds.put(R.layout.fragment_setting_info, LAYOUT_FRAGMENTSETTINGINFO);
        layoutIds.put(R.layout.web_layout, LAYOUT_WEBLAYOUT);
        layoutIds.put(R.layout.toolbar_constraint, LAYOUT_TOOLBARCONSTRAINT);
        layoutIds.put(R.layout.view_recommend_items, LAYOUT_VIEWRECOMMENDITEMS);
        layoutIds.put(R.layout.view_main_sidebar_recommend_item, LAYOUT_VIEWMAINSIDEBARRECOMMENDITEM);
        layoutIds.put(R.layout.view_main_sidebar_dark_theme, LAYOUT_VIEWMAINSIDEBARDARKTHEME);
        layoutIds.put(R.layout.activity_reminder_edit, LAYOUT_ACTIVITYREMINDEREDIT);
        layoutIds.put(R.layout.fragment_setting_user_info, LAYOUT_FRAGMENTSETTINGUSERINFO);
        layoutIds.put(R.layout.view_settings_item_right_desc, LAYOUT_VIEWSETTINGSITEMRIGHTDESC);
        layoutIds.put(R.layout.view_settings_item_1row, LAYOUT_VIEWSETTINGSITEM1ROW);
        layoutIds.put(R.layout.toolbar_list_base, LAYOUT_TOOLBARLISTBASE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTSETTINGDETAIL: {
                    if ("layout/fragment_setting_detail_0".equals(tag)) {
                        return new SettingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_setting_detail is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSTARTMENU: {
                    if ("layout/fragment_start_menu_0".equals(tag)) {
                        return new ItemButtonBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_start_menu is invalid. Received: " + tag);
                }
                case LAYOUT_SETTINGDETAILBASE: {
                    if ("layout/setting_detail_base_0".equals(tag)) {
                        return new SettingDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for setting_detail_base is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYHISTORY: {
                    if ("layout/activity_history_0".equals(tag)) {
                        return new ProgressScrollBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_history is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYREMINDEREDIT: {
                    if ("layout/activity_reminder_edit_0".equals(tag)) {
                        return new FormBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_reminder_edit is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSETTINGUSERINFO: {
                    if ("layout/fragment_setting_user_info_0".equals(tag)) {
                        return new SettingsItemsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_setting_user_info is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWSETTINGSITEMRIGHTDESC: {
                    if ("layout/view_settings_item_right_desc_0".equals(tag)) {
                        return new TwoLineItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_settings_item_right_desc is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWSETTINGSITEM1ROW: {
                    if ("layout/view_settings_item_1row_0".equals(tag)) {
                        return new TextItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_settings_item_1row is invalid. Received: " + tag);
                }
                case LAYOUT_TOOLBARLISTBASE: {
                    if ("layout/toolbar_list_base_0".equals(tag)) {
                        return new ContentSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for toolbar_list_base is invalid. Received: " + tag);
                }
            }
            checkTag(view, layoutId);
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYMAINTALK:
                    return new HomeDrawerBinding(bindingComponent, view);
                case LAYOUT_VIEWMAINLAYOUTTIMELINE:
                    return new MicFooterScrollBinding(bindingComponent, view);
                case LAYOUT_VIEWMICFOOTER:
                    return new EditScreenBinding(bindingComponent, view);
                case LAYOUT_VIEWHOMEDRAWER:
                    return new MainBinding(bindingComponent, view);
                case LAYOUT_VIEWMAINSIDEBAR1ROWBADGE:
                    return new ListItemBinding(bindingComponent, view);
                case LAYOUT_VIEWMAINSIDEBAR1ROW:
                    return new HeaderItemBinding(bindingComponent, view);
                case LAYOUT_VIEWMAINSIDEBARHEAD:
                    return new TextRowBinding(bindingComponent, view);
                case LAYOUT_VIEWSIDEBARLINKS:
                    return new SettingContainerBinding(bindingComponent, view);
                case LAYOUT_FRAGMENTSETTINGINFO:
                    return new SidebarMenuBinding(bindingComponent, view);
                case LAYOUT_WEBLAYOUT:
                    return new WebLayoutBinding(bindingComponent, view);
                case LAYOUT_TOOLBARCONSTRAINT:
                    return new ToolbarConstraintBinding(bindingComponent, view);
                default:
                    // A merge layout whose one root was found alone.
                    return getDataBinder(bindingComponent, new View[] {view}, layoutId);
            }
        }
        return null;
    }

    /** The (first) root's tag must name the layout: "layout/name_0". */
    private static void checkTag(View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        if (!("layout/" + name + "_0").equals(root.getTag())) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + root.getTag());
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        switch (layoutIds.get(layoutId)) {
            case LAYOUT_VIEWRECOMMENDITEMS:
                checkTag(views[0], layoutId);
                return new MainSidebarBinding(bindingComponent, views);
            case LAYOUT_VIEWMAINSIDEBARRECOMMENDITEM:
                checkTag(views[0], layoutId);
                return new ImageTextRowBinding(bindingComponent, views);
            case LAYOUT_VIEWMAINSIDEBARDARKTHEME:
                checkTag(views[0], layoutId);
                return new SwitchRowBinding(bindingComponent, views);
        }
        return null;
    }
}
