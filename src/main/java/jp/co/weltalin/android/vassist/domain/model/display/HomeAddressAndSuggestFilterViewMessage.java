/*
 * Wraps a list of ItemList filters as one selectable display item whose equality, hash and text
 * all come from that list.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.vassist.domain.model.ItemList;
import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class HomeAddressAndSuggestFilterViewMessage implements Selectable {
    /**
     * The list reference is kept as passed, so equality follows List.equals (same elements in the
     * same order), and later changes to the list change the result.
     */
    private final List<ItemList> suggestFilters;

    public HomeAddressAndSuggestFilterViewMessage(List<ItemList> suggestFilters) {
        this.suggestFilters = suggestFilters;
    }

    public final List<ItemList> getSuggestFilters() {
        return this.suggestFilters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomeAddressAndSuggestFilterViewMessage)) {
            return false;
        }
        HomeAddressAndSuggestFilterViewMessage other = (HomeAddressAndSuggestFilterViewMessage) o;
        return Objects.equals(this.suggestFilters, other.suggestFilters);
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0.
        return Objects.hashCode(this.suggestFilters);
    }

    @Override
    public String toString() {
        return "HomeAddressAndSuggestFilterViewMessage(suggestFilters=" + this.suggestFilters + ")";
    }
}
