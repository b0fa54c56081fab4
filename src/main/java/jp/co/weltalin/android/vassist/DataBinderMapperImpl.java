package jp.co.weltalin.android.vassist;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.binding.FormBinding;
import jp.co.weltalin.android.vassist.binding.ItemButtonBinding;
import jp.co.weltalin.android.vassist.binding.ProgressScrollBinding;
import jp.co.weltalin.android.vassist.binding.SettingBinding;
import jp.co.weltalin.android.vassist.binding.SettingDetailBinding;

/**
 * Maps the app's data-binding layouts to their binding classes. A layout is accepted only when
 * its root carries the "layout/name_0" tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_FRAGMENTSETTINGDETAIL = 1;
    private static final int LAYOUT_FRAGMENTSTARTMENU = 2;
    private static final int LAYOUT_SETTINGDETAILBASE = 3;
    private static final int LAYOUT_ACTIVITYHISTORY = 4;
    private static final int LAYOUT_ACTIVITYREMINDEREDIT = 5;

    private static final SparseIntArray layoutIds = new SparseIntArray(5);
    static {
        layoutIds.put(R.layout.fragment_setting_detail, LAYOUT_FRAGMENTSETTINGDETAIL);
        layoutIds.put(R.layout.fragment_start_menu, LAYOUT_FRAGMENTSTARTMENU);
        layoutIds.put(R.layout.setting_detail_base, LAYOUT_SETTINGDETAILBASE);
        layoutIds.put(R.layout.activity_history, LAYOUT_ACTIVITYHISTORY);
        layoutIds.put(R.layout.activity_reminder_edit, LAYOUT_ACTIVITYREMINDEREDIT);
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
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // None of the layouts mapped here has more than one root.
        return null;
    }
}
