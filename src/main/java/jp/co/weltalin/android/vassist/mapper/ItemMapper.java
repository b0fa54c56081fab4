/*
 * Copies an ItemEntity into a DeviceInfoModel, pairing fields by position rather than by name. The
 * numeric fields rank, level, timeout and order are turned into text with String.valueOf.
 */
package jp.co.weltalin.android.vassist.mapper;

import jp.co.weltalin.android.vassist.data.entity.ItemEntity;
import jp.co.weltalin.android.vassist.domain.model.DeviceInfoModel;

public class ItemMapper {

    public DeviceInfoModel toItemModel(ItemEntity entity) {

        DeviceInfoModel model = new DeviceInfoModel();

        model.appVersion = entity.name;
        // String.valueOf gives the decimal text of the number, so a rank of 3 becomes "3".
        model.appVersionCode = String.valueOf(entity.rank);
        model.userAgent = entity.label;
        model.manufacturer = entity.source;
        model.carrier = entity.content;
        model.network = String.valueOf(entity.level);
        model.installTime = String.valueOf(entity.timeout);
        model.uuid = entity.url;
        model.locationSetting = entity.title;
        model.deviceGroupId = entity.description;
        model.usedMethod = String.valueOf(entity.order);

        return model;
    }
}
