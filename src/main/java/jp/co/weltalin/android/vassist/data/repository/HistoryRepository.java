/*
 * Reads and updates chat history rows in the HistoryDatabase singleton and turns them into display
 * messages. loadHistory maps every row through ProfileMapper and marks day boundaries with
 * markNewDays, then emits the list once. updateGood reads a full row by id, changes its good value
 * and writes the row back.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.weltalin.android.vassist.data.entity.TalkReplyEntity;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage;
import jp.co.weltalin.android.vassist.mapper.ProfileMapper;
import rx.Observable;
import rx.Subscriber;

public class HistoryRepository {
    /**
     * Rewrites the whole row from a fresh read, so findById must find a row for this id; the
     * result of updateById is returned.
     */
    public long updateGood(long id, int good) {
        TalkReplyEntity entity = findById(id);
        entity.good = good;
        return saveEntity(id, entity);
    }

    private List<TalkReplyEntity> toEntities(List<ContentValues> list) {
        List<TalkReplyEntity> entities = new ArrayList<>();
        for (ContentValues contentValues : list) {
            entities.add(TalkReplyEntity.fromContentValues(contentValues));
        }
        return entities;
    }

    /**
     * Sets read to true on the first message and on each message whose calendar day differs from
     * the one before it. For example, times on Monday, Monday and Tuesday give true, false, true.
     * Each message is compared only with its neighbour, so the flags follow list order.
     */
    public void markNewDays(List<BaseMessage> list) {
        if (list.isEmpty()) {
            return;
        }
        list.get(0).read = true;
        BaseMessage baseMessage = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            list.get(i).read = !isSameDay(baseMessage.updatedTime, list.get(i).updatedTime);
            baseMessage = list.get(i);
        }
    }

    public Observable<List<BaseMessage>> loadHistory() {
        return Observable.create(new Observable.OnSubscribe<List<BaseMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseMessage>> subscriber) {
                // Runs synchronously on the subscribing thread; the query, the mapping and the
                // emission happen once for each subscription.
                List<TalkReplyEntity> queryAll = HistoryRepository.this.queryAll();
                List<BaseMessage> messages = new ArrayList<>();
                for (TalkReplyEntity talkReplyEntity : queryAll) {
                    messages.add(ProfileMapper.toProfile(talkReplyEntity));
                }
                HistoryRepository.this.markNewDays(messages);
                subscriber.onNext(messages);
                subscriber.onCompleted();
            }
        });
    }

    public List<TalkReplyEntity> queryAll() {
        return toEntities(HistoryDatabase.getInstance().queryAll(new String[]{"_id", "reply_id", "intext", "intext_uttid", "answer_text", "html", "share", "unixtime", "type", "notification_icon", "good"}));
    }

    public TalkReplyEntity findById(long id) {
        // This projection has more columns than the one in queryAll, so entities from queryAll
        // carry no values for columns such as kana or method.
        return TalkReplyEntity.fromContentValues(HistoryDatabase.getInstance().queryById(new String[]{"_id", "reply_id", "intext", "intext_uttid", "answer_text", "kana", "html", "share", "unixtime", "type", "method", "client_option", "delete_flag", "spaceid", "face_detail", "good"}, id));
    }

    // compares day of year (6) and year (1)
    public boolean isSameDay(long time1, long time2) {
        // Calendar.getInstance uses the default time zone, so 23:30 and 00:30 on the next local
        // day count as different days.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time1);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(time2);
        return instance.get(6) == instance2.get(6) && instance.get(1) == instance2.get(1);
    }

    private long saveEntity(long id, TalkReplyEntity talkReplyEntity) {
        return HistoryDatabase.getInstance().updateById(talkReplyEntity.toContentValues(), id);
    }
}
