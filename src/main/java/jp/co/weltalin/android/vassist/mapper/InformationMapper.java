/*
 * Turns an updated-information entity into its display model. Every "articles/" in the description
 * file path is removed, and the remainder is appended to a fixed base address to form the link.
 * The model's last argument is false for every mapped item.
 */
package jp.co.weltalin.android.vassist.mapper;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.data.entity.UpdatedInformationEntity;
import jp.co.weltalin.android.vassist.domain.model.UpdatedInformationModel;

public final class InformationMapper {
    private final String stripArticlesPrefix(final String descriptionFile) {
        // Removes every case-sensitive occurrence, not only a leading one. For example,
        // "articles/news.html" becomes "news.html".
        return kotlin.text.StringsKt.replace(descriptionFile, "articles/", "", false);
    }

    private final String buildInformationUrl(final String descriptionFile) {
        return "https://updates.example/" + descriptionFile;
    }

    public final UpdatedInformationModel toInformationModel(final UpdatedInformationEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        final String descriptionFile = this.stripArticlesPrefix(entity.getDescriptionFile());
        final String url = this.buildInformationUrl(descriptionFile);
        return new UpdatedInformationModel(entity.getTitle(), entity.getStartDate(), descriptionFile, url, false);
    }
}
