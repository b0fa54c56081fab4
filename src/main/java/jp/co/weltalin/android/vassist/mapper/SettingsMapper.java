/*
 * Builds a MessageDetail from a talk reply, copying the reply fields one to one and taking pinned
 * from the caller's flag.
 */
package jp.co.weltalin.android.vassist.mapper;

import jp.co.weltalin.android.vassist.data.entity.TalkReplyEntity;
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail;

public class SettingsMapper {

    public static MessageDetail toSettingsDetail(TalkReplyEntity brunch, boolean forced) {

        MessageDetail detail = new MessageDetail();

        detail.name         = brunch.replyId;
        detail.note         = brunch.intextUttid;
        detail.zip          = brunch.intext;
        detail.address      = brunch.answerText;
        detail.phone        = brunch.kana;
        detail.mail         = brunch.html;
        detail.fax          = brunch.share;
        detail.displayName = brunch.clientOption;
        detail.description  = brunch.spaceId;
        // pinned is set only from the argument, never from the entity.
        detail.pinned  = forced;

        return detail;
    }
}
