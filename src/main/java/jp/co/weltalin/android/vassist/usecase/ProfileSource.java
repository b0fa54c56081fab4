/*
 * Thin wrapper that returns whatever DeviceInfoModel the injected DeviceInfoRepository's
 * getDeviceInfo supplies, with no logic of its own.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.DeviceInfoRepository;
import jp.co.weltalin.android.vassist.domain.model.DeviceInfoModel;

public class ProfileSource {
    private DeviceInfoRepository repository;

    public ProfileSource(DeviceInfoRepository repository) {
        this.repository = repository;
    }

    public DeviceInfoModel getProfile() {
        return repository.getDeviceInfo();
    }
}
