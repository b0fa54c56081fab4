/*
 * Picks the binding class for an inflated layout from its layout resource id and the tag on its
 * root view. A static table turns each known layout id into an index from 1 to 22, and the
 * single-view getDataBinder switches on that index. A known layout needs a non-null tag that
 * equals the expected "layout/<name>_0" string, and a wrong or missing tag throws. An id missing
 * from the table gives null. The class initializer fills the table before any lookup can run, and
 * collectDependencies hands back one more mapper from the data binding library.
 */
package jp.co.weltalin.android.vassist.alarm;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.binding.AlarmCheckBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmDetailBinding;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmDetailBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmGenerateBinding;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmLabelBinding;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmRadioBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmRadioItemBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmSettingBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmSettingsBinding;
import jp.co.weltalin.android.vassist.alarm.binding.AlarmSwitchBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.CommonSettingsBinding;
import jp.co.weltalin.android.vassist.alarm.binding.RadioRowWithLabelBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.RadioRowWithTextBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.RadioTextBinding;
import jp.co.weltalin.android.vassist.alarm.binding.RadioUriBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.SoundDialogBinding;
import jp.co.weltalin.android.vassist.alarm.binding.SwitchRowBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.SwitchTextsBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.TwoLineTextBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.TypeSelectionBindingImpl;
import jp.co.weltalin.android.vassist.alarm.binding.WeatherSelectBinding;

/**
 * Maps layout resource ids to their binding classes. Each known layout gets a dense index from 1
 * to 22, so getDataBinder can switch on a small contiguous range instead of on the resource ids.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The capacity of 22 matches the entries put below. A layout missing from this table reads
     * back as 0 from SparseIntArray.get, and both getDataBinder methods treat 0 as a layout not known here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(22);

    static {
        // Indices must stay unique and within 1..22, and each one needs a matching case in getDataBinder. 0
        // must not be used because it is what get returns for an unknown key.
        layoutIds.put(R.layout.activity_alarm_common_settings, 1);
        // Each index here selects the case with the same number in getDataBinder. For example
        // activity_alarm_edit_layout maps to 2, so case 2 checks for the tag
        // "layout/activity_alarm_edit_layout_0".
        layoutIds.put(R.layout.activity_alarm_edit_layout, 2);
        layoutIds.put(R.layout.activity_alarm_generate, 3);
        layoutIds.put(R.layout.activity_alarm_lists, 4);
        layoutIds.put(R.layout.alarm_common_settings_item_switch, 5);
        layoutIds.put(R.layout.alarm_generate_item, 6);
        layoutIds.put(R.layout.alarm_generate_item_switch, 7);
        layoutIds.put(R.layout.alarm_generate_item_switch_subtext, 8);
        layoutIds.put(R.layout.alarm_lists_item, 9);
        // alarm_menu at index 10 leads to case 10, which builds an AlarmGenerateBinding when the
        // tag is "layout/alarm_menu_0".
        layoutIds.put(R.layout.alarm_menu, 10);
        layoutIds.put(R.layout.dialog_fragment_greeting_message, 11);
        layoutIds.put(R.layout.dialog_fragment_name, 12);
        layoutIds.put(R.layout.dialog_fragment_repeat, 13);
        layoutIds.put(R.layout.dialog_fragment_sound, 14);
        layoutIds.put(R.layout.dialog_fragment_weather_sound, 15);
        layoutIds.put(R.layout.greeting_message_item, 16);
        layoutIds.put(R.layout.repeat_item, 17);
        layoutIds.put(R.layout.ringing_time_item, 18);
        layoutIds.put(R.layout.snooze_interval_header, 19);
        layoutIds.put(R.layout.snooze_interval_item, 20);
        layoutIds.put(R.layout.sound_header, 21);
        // sound_item takes the highest index, 22. Adding a layout means a new index 23 plus a
        // matching case 23. SparseIntArray grows past its starting capacity, so the 22 given above
        // would not limit that.
        layoutIds.put(R.layout.sound_item, 22);
    }

    /**
     * Returns a new list holding exactly one mapper, a fresh instance of the data binding
     * library's base adapters mapper. Each call creates both the list and the mapper anew.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A capacity of 1 matches the single element added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds a new binding for one inflated view. The layout id is checked before the view is
     * touched, so an unknown id returns null whatever view is passed. A known id needs a non-null
     * tag that exactly equals the string for that layout. Otherwise the method throws an
     * IllegalArgumentException whose message names the layout and the received tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // The table only holds indices 1 to 22, so any value that is not positive goes straight to
        // the final return of null.
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so a view from an unrelated layout
            // never reaches the exceptions below.
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose view has no tag is treated as an error instead of a null
                // result, unlike an unknown layout id.
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a new binding or throws. Control only falls out of the
            // switch for an index with no case, and the table never produces one.
            switch(localizedLayoutId) {
                case  1: {
                    // equals is called on the literal, so a tag that is not a String fails the
                    // match. It then reaches the throw below, where string concatenation puts the
                    // tag's text into the message.
                    if("layout/activity_alarm_common_settings_0".equals(tag)) {
                        // A new binding instance is constructed on every successful call; nothing
                        // is cached between calls.
                        return new CommonSettingsBinding(bindingComponent, view);
                    }
                    // For example, a view tagged "layout/alarm_menu_0" passed with the id of
                    // activity_alarm_common_settings lands here, with that tag quoted in the
                    // message.
                    throw new IllegalArgumentException("The tag for activity_alarm_common_settings is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/activity_alarm_edit_layout_0".equals(tag)) {
                        return new jp.co.weltalin.android.vassist.alarm.binding.AlarmSettingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_alarm_edit_layout is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/activity_alarm_generate_0".equals(tag)) {
                        return new AlarmDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_alarm_generate is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/activity_alarm_lists_0".equals(tag)) {
                        return new AlarmDetailBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_alarm_lists is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/alarm_common_settings_item_switch_0".equals(tag)) {
                        return new AlarmSwitchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for alarm_common_settings_item_switch is invalid. Received: " + tag);
                }
                case  6: {
                    if("layout/alarm_generate_item_0".equals(tag)) {
                        return new TwoLineTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for alarm_generate_item is invalid. Received: " + tag);
                }
                case  7: {
                    if("layout/alarm_generate_item_switch_0".equals(tag)) {
                        return new SwitchRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for alarm_generate_item_switch is invalid. Received: " + tag);
                }
                case  8: {
                    if("layout/alarm_generate_item_switch_subtext_0".equals(tag)) {
                        return new SwitchTextsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for alarm_generate_item_switch_subtext is invalid. Received: " + tag);
                }
                case  9: {
                    if("layout/alarm_lists_item_0".equals(tag)) {
                        // Index 9, alarm_lists_item, is built with AlarmSettingBindingImpl. Which
                        // class goes with each index is decided only by this switch, not by the
                        // table above.
                        return new AlarmSettingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for alarm_lists_item is invalid. Received: " + tag);
                }
                case  10: {
                    if("layout/alarm_menu_0".equals(tag)) {
                        return new AlarmGenerateBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for alarm_menu is invalid. Received: " + tag);
                }
                case  11: {
                    if("layout/dialog_fragment_greeting_message_0".equals(tag)) {
                        return new TypeSelectionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_greeting_message is invalid. Received: " + tag);
                }
                case  12: {
                    if("layout/dialog_fragment_name_0".equals(tag)) {
                        return new AlarmLabelBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_name is invalid. Received: " + tag);
                }
                case  13: {
                    if("layout/dialog_fragment_repeat_0".equals(tag)) {
                        return new AlarmSettingsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_repeat is invalid. Received: " + tag);
                }
                case  14: {
                    if("layout/dialog_fragment_sound_0".equals(tag)) {
                        // Index 14, dialog_fragment_sound, constructs the SoundDialogBinding,
                        // which wires the ringtone loading state and the two playing choices.
                        return new SoundDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_sound is invalid. Received: " + tag);
                }
                case  15: {
                    if("layout/dialog_fragment_weather_sound_0".equals(tag)) {
                        return new WeatherSelectBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_weather_sound is invalid. Received: " + tag);
                }
                case  16: {
                    if("layout/greeting_message_item_0".equals(tag)) {
                        return new RadioTextBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for greeting_message_item is invalid. Received: " + tag);
                }
                case  17: {
                    if("layout/repeat_item_0".equals(tag)) {
                        return new AlarmCheckBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for repeat_item is invalid. Received: " + tag);
                }
                case  18: {
                    if("layout/ringing_time_item_0".equals(tag)) {
                        return new AlarmRadioBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ringing_time_item is invalid. Received: " + tag);
                }
                case  19: {
                    if("layout/snooze_interval_header_0".equals(tag)) {
                        return new RadioRowWithTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for snooze_interval_header is invalid. Received: " + tag);
                }
                case  20: {
                    if("layout/snooze_interval_item_0".equals(tag)) {
                        return new RadioRowWithLabelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for snooze_interval_item is invalid. Received: " + tag);
                }
                case  21: {
                    if("layout/sound_header_0".equals(tag)) {
                        return new RadioUriBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sound_header is invalid. Received: " + tag);
                }
                case  22: {
                    if("layout/sound_item_0".equals(tag)) {
                        // Last case; its number must stay equal to the last index put into the
                        // table.
                        return new AlarmRadioItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for sound_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for an id not in the table, because every matched index returns or throws
        // inside the switch.
        return null;
    }

    /**
     * Variant that receives several views for one layout. A null or empty array returns null
     * before the table lookup. For a known layout, only the first view's tag is checked.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Checked first so that views[0] below cannot be read from an empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first element is inspected; the remaining views are not read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path through this method that does not throw ends here with null.
        return null;
    }
}
