/*
 * Exposes the injected AssetCopier's asset copy as an Observable of Boolean, passed through
 * without added scheduling.
 */
package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.AssetCopier;

public class SettingFlagUseCase {
    private AssetCopier repository;

    public SettingFlagUseCase(AssetCopier repository) {
        this.repository = repository;
    }

    public rx.Observable<Boolean> copyAssets() {
        return repository.copyAssetsAsync();
    }
}
