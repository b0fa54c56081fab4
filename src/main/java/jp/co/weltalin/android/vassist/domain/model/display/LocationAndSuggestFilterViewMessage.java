/*
 * Carries a list of ItemList filters and a domain string as one selectable item, comparing and
 * hashing on both.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.vassist.domain.model.ItemList;
import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class LocationAndSuggestFilterViewMessage implements Selectable {
    /**
     * Stored by reference, so edits to the list after construction change equality and the hash.
     */
    private final List<ItemList> suggestFilters;
    private final String domain;

    public LocationAndSuggestFilterViewMessage(List<ItemList> suggestFilters, String domain) {
        this.suggestFilters = suggestFilters;
        this.domain = domain;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final List<ItemList> getSuggestFilters() {
        return this.suggestFilters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocationAndSuggestFilterViewMessage)) {
            return false;
        }
        LocationAndSuggestFilterViewMessage other = (LocationAndSuggestFilterViewMessage) o;
        // Both fields must match; either may be null, and null matches only null.
        return Objects.equals(this.suggestFilters, other.suggestFilters)
                && Objects.equals(this.domain, other.domain);
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the list hash plus the domain hash; with a list hash of 1 and a
        // null domain, this gives 31.
        return 31 * Objects.hashCode(this.suggestFilters) + Objects.hashCode(this.domain);
    }

    @Override
    public String toString() {
        return "LocationAndSuggestFilterViewMessage(suggestFilters=" + this.suggestFilters + ", domain=" + this.domain + ")";
    }
}
