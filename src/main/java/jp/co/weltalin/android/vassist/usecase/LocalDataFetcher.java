/*
 * Looks up places for a key on a new background thread, trying three sources in turn: a cid-based
 * local search, geocoding, then a plain local search. The first source that returns a non-empty
 * PlaceListEntity is mapped to Place items and delivered through onItems. If all three come back
 * null or empty, onEmpty is called instead.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.List;

import jp.co.weltalin.android.vassist.mapper.ListItemMapper;
import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;
import jp.co.weltalin.android.vassist.data.repository.GeocodeRepository;
import jp.co.weltalin.android.vassist.data.repository.LocalSearchRepository;
import jp.co.weltalin.android.vassist.domain.model.Place;

public class LocalDataFetcher {
    public interface FetchCallback {
        void onItems(List<Place> list);
        void onEmpty();
    }

    public void fetchItems(final String key, final FetchCallback callback) {
        // Both callbacks run on this new thread, not the main thread, so any UI work in them must
        // be posted elsewhere.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaceListEntity entity = new LocalSearchRepository().searchWithCid(key);
                if (entity != null && entity.getItems().size() > 0) {
                    ListItemMapper mapper = new ListItemMapper();
                    List<Place> list = mapper.toListItems(entity);
                    // Returning here skips the later lookups once any source has results.
                    callback.onItems(list);
                    return;
                }
                entity = new GeocodeRepository().geocode(key);
                if (entity != null && entity.getItems().size() > 0) {
                    ListItemMapper mapper = new ListItemMapper();
                    List<Place> list = mapper.toListItems(entity);
                    callback.onItems(list);
                    return;
                }
                entity = new LocalSearchRepository().search(key);
                if (entity != null && entity.getItems().size() > 0) {
                    ListItemMapper mapper = new ListItemMapper();
                    List<Place> list = mapper.toListItems(entity);
                    callback.onItems(list);
                    return;
                }
                // No source returned any item
                callback.onEmpty();
            }
        }).start();
    }
}
