/*
 * Splits a GambitEntity into two separate models. ArticleModel receives the title, the intext
 * fields and the next-schedule fields. ApiResult receives the response body, talk id, speech text
 * and status. Neither method reads the fields the other one copies.
 */
package jp.co.weltalin.android.vassist.mapper;

import jp.co.weltalin.android.vassist.data.entity.GambitEntity;
import jp.co.weltalin.android.vassist.domain.model.r.ApiResult;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;

public class ArticleSummaryMapper {
    public static ArticleModel toArticleModel(GambitEntity entity) {
        ArticleModel article = new ArticleModel();

        article.title = entity.title;
        article.subtitle = entity.subtitle;
        article.intext = entity.intext;
        // intextKey is lower-cased with the default locale only when it is present. A null key
        // leaves the model's field at its default value.
        if (entity.intextKey != null) {
            article.intextKey = entity.intextKey.toLowerCase();
        }
        article.gambitTime = entity.gambitTime;
        article.nextDate = entity.nextDate;
        article.nextHour = entity.nextHour;

        return article;
    }

    /**
     * The status code comes from gambitFlag, the talk id from spaceId and the speech from kana.
     */
    public static ApiResult toArticleSummary(GambitEntity entity) {

        ApiResult data = new ApiResult();

        data.body = entity.response;
        data.talkId = entity.spaceId;
        data.ttsText = entity.kana;
        data.statusCode = entity.gambitFlag;

        return data;
    }
}
