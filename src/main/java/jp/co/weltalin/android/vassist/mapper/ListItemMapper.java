/*
 * Turns each place in a PlaceListEntity into a Place with its name, address and coordinates,
 * keeping the input order.
 */
package jp.co.weltalin.android.vassist.mapper;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;
import jp.co.weltalin.android.vassist.domain.model.Place;

public class ListItemMapper {

    public List<Place> toListItems(PlaceListEntity entity) {

        // An empty place list gives an empty, modifiable list, not null.
        List<Place> items = new ArrayList<>();

        for (PlaceListEntity.PlaceItem place : entity.getPlaces()) {
            Place item = new Place();

            item.name = place.name;
            item.address = place.address;
            item.latitude = place.latitude;
            item.longitude = place.longitude;

            items.add(item);
        }

        return items;
    }
}
