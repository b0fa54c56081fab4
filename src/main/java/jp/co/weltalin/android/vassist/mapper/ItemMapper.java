package jp.co.weltalin.android.vassist.mapper;

import jp.co.weltalin.android.vassist.data.entity.ItemEntity;
import jp.co.weltalin.android.vassist.domain.model.DeviceInfoModel;

public class ItemMapper {

    /**
     * rank, level, timeout and order are turned into text with String.valueOf, so a value of 3
     * becomes "3". The other fields are copied as they are.
     */
    public DeviceInfoModel toItemModel(ItemEntity entity) {

        DeviceInfoModel model = new DeviceInfoModel();

        model.name = entity.name;
        model.rank = String.valueOf(entity.rank);
        model.label = entity.label;
        model.source = entity.source;
        model.content = entity.content;
        model.level = String.valueOf(entity.level);
        model.timeout = String.valueOf(entity.timeout);
        model.url = entity.url;
        model.title = entity.title;
        model.description = entity.description;
        model.order = String.valueOf(entity.order);

        return model;
    }
}
