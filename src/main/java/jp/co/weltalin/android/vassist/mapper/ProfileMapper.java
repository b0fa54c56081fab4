/*
 * Builds a BaseMessage from a talk reply and nests a ReminderEntry and a MessageDetail inside it.
 * intext and intextUttid are each used twice, once in the reminder and once in the detail.
 */
package jp.co.weltalin.android.vassist.mapper;

import jp.co.weltalin.android.vassist.data.entity.TalkReplyEntity;
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage;
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail;
import jp.co.weltalin.android.vassist.domain.model.display.ReminderEntry;
import jp.co.weltalin.android.vassist.download.IntParser;

public class ProfileMapper {

    public static BaseMessage toProfile(TalkReplyEntity entity) {

        BaseMessage data = new BaseMessage();

        // --- Populate list data
        data.sentTime = entity.id;
        // parseInt throws NumberFormatException for a null or non-numeric type, which aborts the
        // whole mapping. unixtime goes through IntParser instead, with 0L passed as the default.
        data.type = Integer.parseInt(entity.type);
        data.updatedTime = IntParser.parseLong(entity.unixtime, 0L);

        ReminderEntry reminder = new ReminderEntry();
        String kana = entity.intext;
        String createId = entity.intextUttid;

        // --- Populate summary data
        reminder.title = kana;
        reminder.body = createId;

        data.reminder = reminder;

        MessageDetail detail = new MessageDetail();

        // Pairs fields the same way as SettingsMapper.toSettingsDetail, except that position is
        // set here from good and pinned is left unset.
        detail.name = entity.replyId;
        detail.note = createId;
        detail.zip = kana;
        detail.address = entity.answerText;
        detail.phone = entity.kana;
        detail.mail = entity.html;
        detail.fax = entity.share;
        detail.displayName = entity.clientOption;
        detail.position = entity.good;
        detail.description = entity.spaceId;
        data.detail = detail;

        return data;
    }
}
