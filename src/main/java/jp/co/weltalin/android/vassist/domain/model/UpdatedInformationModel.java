/*
 * Holds an immutable record of title, start date, article name, URL and viewed flag with value
 * equality. Changes are made by copying, either with all five values through copy or through
 * copyWithDefaults, which fills chosen ones from an existing instance. The four strings are
 * checked for null in the constructor and in copy, so an instance never holds a null string.
 */
package jp.co.weltalin.android.vassist.domain.model;

public final class UpdatedInformationModel {

    private final String title;
    private final String startDate;
    private final String articleName;
    private final String url;
    private final boolean viewed;


    public final String getTitle() {
        return this.title;
    }

    public final String getStartDate() {
        return this.startDate;
    }

    public final String getArticleName() {
        return this.articleName;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isViewed() {
        return this.viewed;
    }

    /**
     * Each Intrinsics.checkNotNullParameter call throws, naming the parameter, when its argument
     * is null; the boolean needs no check.
     */
    public UpdatedInformationModel(String title, String startDate, String articleName, String url, boolean viewed) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(startDate, "startDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(articleName, "articleName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        this.title = title;
        this.startDate = startDate;
        this.articleName = articleName;
        this.url = url;
        this.viewed = viewed;
    }

    // Default-arguments copy: each set bit in mask keeps the source's value for that argument
    public static UpdatedInformationModel copyWithDefaults(UpdatedInformationModel source, String title, String startDate, String articleName, String url, boolean viewed, int mask, Object marker) {
        // Bits map as 1 title, 2 startDate, 4 articleName, 8 url, 16 viewed; e.g. mask 30 keeps
        // all but title from source, so only the given title is new, while mask 0 uses every
        // argument as passed.
        if ((mask & 1) != 0) {
            title = source.title;
        }

        if ((mask & 2) != 0) {
            startDate = source.startDate;
        }

        if ((mask & 4) != 0) {
            articleName = source.articleName;
        }

        if ((mask & 8) != 0) {
            url = source.url;
        }

        if ((mask & 16) != 0) {
            viewed = source.viewed;
        }

        return source.copy(title, startDate, articleName, url, viewed);
    }

    /**
     * Checks the strings again and always builds a new instance, leaving this one unchanged.
     */
    public final UpdatedInformationModel copy(String title, String startDate, String articleName, String url, boolean viewed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(startDate, "startDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(articleName, "articleName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        return new UpdatedInformationModel(title, startDate, articleName, url, viewed);
    }

    @Override
    public String toString() {
        return "UpdatedInformationModel(title=" + this.title + ", startDate=" + this.startDate + ", articleName=" + this.articleName + ", url=" + this.url + ", viewed=" + this.viewed + ")";
    }

    public int hashCode() {
        // Seeds with the title hash times 31, then for each later string adds its hash and
        // multiplies by 31; the null tests never fire because the constructor refuses nulls.
        int result = (this.title != null ? this.title.hashCode() : 0) * 31;
        result = (result + (this.startDate != null ? this.startDate.hashCode() : 0)) * 31;
        result = (result + (this.articleName != null ? this.articleName.hashCode() : 0)) * 31;
        result = (result + (this.url != null ? this.url.hashCode() : 0)) * 31;
        // viewed adds 1 when true and 0 when false, so two records differing only in viewed have
        // hashes one apart.
        int viewedHash = this.viewed ? 1 : 0;
        return result + (viewedHash != 0 ? 1 : viewedHash);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UpdatedInformationModel) {
                UpdatedInformationModel other = (UpdatedInformationModel) o;
                // Compares all five fields; Intrinsics.areEqual treats two nulls as equal and
                // otherwise uses String.equals.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.title, other.title) && kotlin.jvm.internal.Intrinsics.areEqual(this.startDate, other.startDate) && kotlin.jvm.internal.Intrinsics.areEqual(this.articleName, other.articleName) && kotlin.jvm.internal.Intrinsics.areEqual(this.url, other.url) && this.viewed == other.viewed) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
