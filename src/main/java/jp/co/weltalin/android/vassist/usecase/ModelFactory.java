/*
 * Builds MessageDetail display models, either directly from text fields or from a stored
 * TalkReplyEntity converted by SettingsMapper.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.mapper.SettingsMapper;
import jp.co.weltalin.android.vassist.data.entity.TalkReplyEntity;
import jp.co.weltalin.android.vassist.data.repository.HistoryRepository;
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail;

public class ModelFactory {
    public MessageDetail createModel(String title, String message, boolean showHint) {
        return new MessageDetail(title, message, showHint);
    }

    public MessageDetail createModelById(long id, boolean showHint) {
        // A new HistoryRepository is created per call; the entity it finds is passed unchecked to
        // createModelFromEntity, and showHint passes through unchanged.
        HistoryRepository repository = new HistoryRepository();
        TalkReplyEntity entity = repository.findById(id);
        return createModelFromEntity(entity, showHint);
    }

    public MessageDetail createModelFromEntity(TalkReplyEntity entity, boolean showHint) {
        return SettingsMapper.toSettingsDetail(entity, showHint);
    }
}
