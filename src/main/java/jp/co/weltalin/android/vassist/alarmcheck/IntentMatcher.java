/*
 * Classifies a parsed ApiMethod by comparing its category, action and variant against fixed
 * strings, and applies the four speech and volume commands. Most predicates delegate to matches,
 * where a null or empty expected value means that field is not checked. A few also require a value
 * extracted from the client option through hasExtractedValue. dispatchCommand acts on the same
 * four action strings that isVolumeCommand accepts.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.usecase.QuickSettingsController;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.ApiMethod;

public class IntentMatcher {

  /**
   * A null action returns at once, and unknown actions change nothing. SLOW and FAST move the
   * stored talk speed one step down or up from its current value. QUIET and LOUD use a fresh
   * QuickSettingsController to change the device volume.
   */
  public static void dispatchCommand(String action, Context context, AppPreferences appPreferences) {
    if (action == null) {
      return;
    }
    switch (action) {
      case "SLOW":
        appPreferences.setTalkSpeed(appPreferences.getTalkSpeed() - 1);
        break;
      case "FAST":
        appPreferences.setTalkSpeed(appPreferences.getTalkSpeed() + 1);
        break;
      case "QUIET":
        new QuickSettingsController().decreaseVolume(context);
        break;
      case "LOUD":
        new QuickSettingsController().increaseVolume(context);
        break;
      default:
        break;
    }
  }

  /**
   * True only when the client option is non-empty and the first value parsed under key is itself
   * non-empty, so a key whose first value is empty counts as absent.
   */
  private static boolean hasExtractedValue(ApiMethod method, String key) {
    if (TextUtils.isEmpty(method.getClientOption())) {
      return false;
    }
    String clientOption = method.getClientOption();
    QueryParams p = new QueryParams(clientOption);
    List<String> extracted = p.getValues(key);
    return extracted != null && extracted.size() > 0 && !TextUtils.isEmpty(extracted.get(0));
  }

  /**
   * Compares category, then action, then variant, and returns false at the first mismatch; each
   * expected value that is null or empty is skipped. For example, matches(m, "ACTION", null, null)
   * compares only the category. With all three skipped the result stays true. An
   * ArrayIndexOutOfBoundsException while reading the method makes it count as not matching.
   */
  private static boolean matches(ApiMethod method, String category, String action, String _case) {
    boolean result = true;
    try {
      if (!TextUtils.isEmpty(category)) {
        result = TextUtils.equals(category, method.getCategory());
        if (!result) {
          return result;
        }
      }
      if (!TextUtils.isEmpty(action)) {
        result = TextUtils.equals(action, method.getAction());
        if (!result) {
          return result;
        }
      }
      if (!TextUtils.isEmpty(_case)) {
        result = TextUtils.equals(_case, method.getVariant());
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      result = false;
    }
    return result;
  }

  public static boolean isDefragAction(ApiMethod method) {
    return matches(method, "ACTION", "DEFRAG", null);
  }

  public static boolean isFinishAction(ApiMethod method) {
    return matches(method, "ACTION", "FINISH", null);
  }

  public static boolean isLaunchAction(ApiMethod method) {
    return matches(method, "ACTION", "LAUNCH", null);
  }

  public static boolean isVolumeCommand(ApiMethod method) {
    // Here matches checks only the category; the null test is needed because switching on a null
    // string throws.
    if (!matches(method, "ACTION", null, null) || (method.getAction() == null)) {
      return false;
    }
    switch (method.getAction()) {
      case "SLOW":
      case "FAST":
      case "QUIET":
      case "LOUD":
        return true;
      default:
        return false;
    }
  }

  public static boolean isRepeatAction(ApiMethod method) {
    return matches(method, "ACTION", "REPEAT", "REPEAT");
  }

  /**
   * Only the variant is compared, so category and action are ignored.
   */
  public static boolean isSettingCommand(ApiMethod method) {
    String c = method.getVariant();
    return TextUtils.equals(c, "VASSIST-SETTING-NAME")
        || TextUtils.equals(c, "VASSIST-SETTING-NAME-CALLME")
        || TextUtils.equals(c, "VASSIST-SETTING-BIRTHDAY");
  }

  public static boolean isCalendarCommand(ApiMethod method) {
    return matches(method, "CALENDAR", null, null);
  }

  public static boolean isCallCommand(ApiMethod method) {
    return matches(method, "CALL", null, null);
  }

  /**
   * While talking, a call command must carry a non-empty contact_tel value; otherwise it must lack
   * one.
   */
  public static boolean isCallContactMatch(ApiMethod method, boolean isTalking) {
    if (isTalking) {
      return isCallCommand(method) && hasExtractedValue(method, "contact_tel");
    }
    return isCallCommand(method) && !hasExtractedValue(method, "contact_tel");
  }

  public static boolean isContactCommand(ApiMethod method) {
    return matches(method, "CONTACT", null, null);
  }

  public static boolean isLocalGeneral(ApiMethod method) {
    return matches(method, "LOCAL", "GENERAL", null);
  }

  public static boolean isMailDevice(ApiMethod method) {
    return matches(method, "MAIL", "GET", "DEVICE");
  }

  public static boolean isReminderAdd(ApiMethod method) {
    return matches(method, "REMINDER", "ADD", null);
  }

  /**
   * Narrower than isReminderAdd: it also needs a non-empty place value.
   */
  public static boolean isReminderAddPlace(ApiMethod method) {
    return matches(method, "REMINDER", "ADD", null) && hasExtractedValue(method, "place");
  }

  public static boolean isReminderGet(ApiMethod method) {
    return matches(method, "REMINDER", "GET", null);
  }

  public static boolean isHayakuchi(ApiMethod method) {
    return matches(method, "SOMETHING", "HAYAKUCHI", null);
  }

  public static boolean isSystemChange(ApiMethod method) {
    return matches(method, "SYSTEMCHANGE", null, null);
  }

  public static boolean isBatteryStatus(ApiMethod method) {
    return matches(method, "SYSTEMSTATUS", "BATTERY", null);
  }

  public static boolean isHomeAddressCommand(ApiMethod method) {
    return matches(method, "TRANSIT", "UNK-HOMEADDRESS", null) ||
        matches(method, "WEATHER", "UNK-HOMEADDRESS", null) ||
        matches(method, "MAP", "UNK-HOMEADDRESS", null);
  }

  /**
   * A null category or action accepts any value, so the UNK-PLACE and UNK-HERE checks match in
   * every category, and the PLACE-NONE variants match regardless of category and action.
   */
  public static boolean isUnknownPlace(ApiMethod method) {
    return matches(method, null, "UNK-PLACE", null) || matches(method, null, "UNK-HERE", null) ||
        matches(method, "LOCAL", null, "LIST-UNKPLACE") ||
        matches(method, "LOCAL", null, "LIST-AREA-DEFAULT") ||
        matches(method, "LOCAL", null, "ERROR-ZEROMATCH-LIST-AREA-DEFAULT") ||
        matches(method, null, null, "PLACE-NONE") ||
        matches(method, null, null, "PLACE-NONE-RESULT-NONE");
  }
}
