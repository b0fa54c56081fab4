/*
 * Records which instructions, actions and plugins the user has used as bits in one integer kept in
 * AppPreferences. The two public add methods read the stored value, OR in the bits chosen by the
 * package-private lookups, and write the value back, so this code only sets bits and never clears
 * them. Each lookup maps a string to a single power of two, or to 0 for empty, null or unknown
 * input, which leaves the stored value unchanged. Action and plugin bits are added together in one
 * read-write, and instruction bits in another.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

public class InstructionFlags {
    public static final int USED_INSTRUCTION_00 = (1 << 0);
    public static final int USED_INSTRUCTION_01 = (1 << 1);
    public static final int USED_INSTRUCTION_02 = (1 << 2);
    public static final int USED_INSTRUCTION_03 = (1 << 3);
    public static final int USED_INSTRUCTION_04 = (1 << 4);
    public static final int USED_INSTRUCTION_05 = (1 << 5);
    public static final int USED_INSTRUCTION_06 = (1 << 6);
    public static final int USED_INSTRUCTION_07 = (1 << 7);
    public static final int USED_INSTRUCTION_08 = (1 << 8);
    public static final int USED_INSTRUCTION_09 = (1 << 9);
    public static final int USED_INSTRUCTION_10 = (1 << 10);
    public static final int USED_INSTRUCTION_11 = (1 << 11);

    /**
     * Plugin flags reuse instruction bit positions: the shiritori plugin takes bit 1 and the other
     * plugin takes bit 11.
     */
    public static final int USED_PLG_SHIRITORI = USED_INSTRUCTION_01;
    public static final int USED_PLG_JLPXS_SHSANO_1 = USED_INSTRUCTION_11;

    /**
     * Action flags start again at bit 0, and bit 1 has no action constant.
     */
    public static final int USED_ACTION_HELP = (1 << 0);

    public static final int USED_ACTION_LAUNCH_ALARM = (1 << 2);
    public static final int USED_ACTION_SEARCH_NEWS_TOPIC = (1 << 3);
    public static final int USED_ACTION_SEARCH_FORTUNE_CONSTELLATION = (1 << 4);
    public static final int USED_ACTION_SEARCH_TODAY_ALL = (1 << 5);
    public static final int USED_ACTION_SEARCH_IMAGE = (1 << 6);
    public static final int USED_ACTION_SEARCH_WEATHER_ALL = (1 << 7);
    public static final int USED_ACTION_SEARCH_TRANSIT_FROMTO = (1 << 8);
    public static final int USED_ACTION_SEARCH_BIRTH_COUNTUP = (1 << 9);
    public static final int USED_ACTION_LAUNCH_REMINDER = (1 << 10);

    /**
     * Parses plugin as a JSON object and matches its "plg" string exactly, so
     * {"plg":"STD_SHIRITORI"} gives 2. Malformed JSON or a missing "plg" leaves pluginId empty, so
     * the switch matches nothing and 0 is returned.
     */
    static int getPluginFlag(String plugin) {
        int pluginFlag = 0;
        if (TextUtils.isEmpty(plugin)) {
            return pluginFlag;
        }

        String pluginId = "";

        try {
            JSONObject data = new JSONObject(plugin);
            pluginId = data.optString("plg");
        } catch (JSONException e) {
            ;
        }

        switch (pluginId) {
            case "STD_SHIRITORI":
                pluginFlag = USED_PLG_SHIRITORI;
                break;
            case "JLPXS_SHSANO_1":
                pluginFlag = USED_PLG_JLPXS_SHSANO_1;
                break;
        }

        return pluginFlag;
    }

    /**
     * Exact, case-sensitive match on the ids "instruction-00" through "instruction-11";
     * "instruction-03" gives 1 << 3 = 8, and any other string gives 0.
     */
    static int getInstructionFlag(String id) {
        int instructionFlag = 0;
        if (TextUtils.isEmpty(id)) {
            return instructionFlag;
        }

        if (id.equals("instruction-00")) {
            instructionFlag = USED_INSTRUCTION_00;
        } else if (id.equals("instruction-01")) {
            instructionFlag = USED_INSTRUCTION_01;
        } else if (id.equals("instruction-02")) {
            instructionFlag = USED_INSTRUCTION_02;
        } else if (id.equals("instruction-03")) {
            instructionFlag = USED_INSTRUCTION_03;
        } else if (id.equals("instruction-04")) {
            instructionFlag = USED_INSTRUCTION_04;
        } else if (id.equals("instruction-05")) {
            instructionFlag = USED_INSTRUCTION_05;
        } else if (id.equals("instruction-06")) {
            instructionFlag = USED_INSTRUCTION_06;
        } else if (id.equals("instruction-07")) {
            instructionFlag = USED_INSTRUCTION_07;
        } else if (id.equals("instruction-08")) {
            instructionFlag = USED_INSTRUCTION_08;
        } else if (id.equals("instruction-09")) {
            instructionFlag = USED_INSTRUCTION_09;
        } else if (id.equals("instruction-10")) {
            instructionFlag = USED_INSTRUCTION_10;
        } else if (id.equals("instruction-11")) {
            instructionFlag = USED_INSTRUCTION_11;
        }
        return instructionFlag;
    }

    /**
     * Substring tests run in order and the first hit wins, so each call returns at most one action
     * bit. "ACTION_SEARCH_NEWS_TOPIC" matches NEWS_TOPIC and gives 8, while a string containing
     * both ACTION_HELP and REMINDER gives 1. Either BIRTH_COUNTUP or the
     * ACTION_LAUNCH_VASSIST-SETTING-BIRTHDAY form maps to bit 9.
     */
    static int getActionFlag(String action) {
        int actionFlag = 0;
        if (TextUtils.isEmpty(action)) {
            return actionFlag;
        }

        if (action.contains("ACTION_HELP")) {
            actionFlag = USED_ACTION_HELP;
        } else if (action.contains("ACTION_LAUNCH_ALARM")) {
            actionFlag = USED_ACTION_LAUNCH_ALARM;
        } else if (action.contains("NEWS_TOPIC")) {
            actionFlag = USED_ACTION_SEARCH_NEWS_TOPIC;
        } else if (action.contains("FORTUNE_CONSTELLATION")) {
            actionFlag = USED_ACTION_SEARCH_FORTUNE_CONSTELLATION;
        } else if (action.contains("TODAY_ALL")) {
            actionFlag = USED_ACTION_SEARCH_TODAY_ALL;
        } else if (action.contains("SEARCH_IMAGE")) {
            actionFlag = USED_ACTION_SEARCH_IMAGE;
        } else if (action.contains("WEATHER_ALL")) {
            actionFlag = USED_ACTION_SEARCH_WEATHER_ALL;
        } else if (action.contains("TRANSIT_FROMTO")) {
            actionFlag = USED_ACTION_SEARCH_TRANSIT_FROMTO;
        } else if (action.contains("BIRTH_COUNTUP") || action.contains("ACTION_LAUNCH_VASSIST-SETTING-BIRTHDAY")) {
            actionFlag = USED_ACTION_SEARCH_BIRTH_COUNTUP;
        } else if (action.contains("REMINDER")) {
            actionFlag = USED_ACTION_LAUNCH_REMINDER;
        }
        return actionFlag;
    }

    /**
     * Worked case: a stored 5 (bits 0 and 2) plus "instruction-03" becomes 5 | 8 = 13. An unknown
     * id still writes the value back unchanged.
     */
    public static void addInstructionFlag(String id) {
        int userMethod = 0;
        AppPreferences preferences = AppPreferences.getInstance();
        userMethod = preferences.getUsedMethod();
        userMethod |= InstructionFlags.getInstructionFlag(id);
        preferences.setUsedMethod(userMethod);
    }

    /**
     * Both lookups are ORed into the same stored integer in one read-modify-write. A stored 0 with
     * "ACTION_LAUNCH_ALARM" and plugin {"plg":"STD_SHIRITORI"} becomes 4 | 2 = 6.
     */
    public static void addActionFlags(String action, String plugin) {
        int userMethod = 0;
        AppPreferences preferences = AppPreferences.getInstance();
        userMethod = preferences.getUsedMethod();
        userMethod |= getActionFlag(action);
        userMethod |= getPluginFlag(plugin);
        preferences.setUsedMethod(userMethod);
    }
}
