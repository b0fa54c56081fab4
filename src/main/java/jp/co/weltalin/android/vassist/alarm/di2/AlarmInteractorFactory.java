/*
 * Assembles an AlarmLogStore from four dependencies: an SdkVersion, a DeviceChecker, an
 * AlarmRepository and an AlarmLogSender. Other factories in this package supply each of these
 * types. get() resolves the four providers in that fixed order and passes the results to the
 * module's provideAlarmLogUseCase through the static provideAlarmInteractor.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogStore;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;

public final class AlarmInteractorFactory implements Provider<AlarmLogStore> {
    private final AlarmModule module;
    /**
     * The field names do not follow the types: sourceProvider yields SdkVersion, cacheProvider
     * DeviceChecker, repositoryProvider AlarmRepository and bindingProvider AlarmLogSender.
     * Constructor and create arguments must be passed in exactly this order.
     */
    private final Provider<SdkVersion> sourceProvider;
    private final Provider<DeviceChecker> cacheProvider;
    private final Provider<AlarmRepository> repositoryProvider;
    private final Provider<AlarmLogSender> bindingProvider;

    public AlarmInteractorFactory(AlarmModule module, Provider<SdkVersion> sourceProvider, Provider<DeviceChecker> cacheProvider, Provider<AlarmRepository> repositoryProvider, Provider<AlarmLogSender> bindingProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
        this.repositoryProvider = repositoryProvider;
        this.bindingProvider = bindingProvider;
    }

    public static AlarmInteractorFactory create(AlarmModule module, Provider<SdkVersion> sourceProvider, Provider<DeviceChecker> cacheProvider, Provider<AlarmRepository> repositoryProvider, Provider<AlarmLogSender> bindingProvider) {
        return new AlarmInteractorFactory(module, sourceProvider, cacheProvider, repositoryProvider, bindingProvider);
    }

    public static AlarmLogStore provideAlarmInteractor(AlarmModule module, SdkVersion sdkVersion, DeviceChecker deviceChecker, AlarmRepository alarmRepository, AlarmLogSender alarmLogSender) {
        AlarmLogStore alarmLogStore = module.provideAlarmLogUseCase(sdkVersion, deviceChecker, alarmRepository, alarmLogSender);
        dagger.internal.Preconditions.checkNotNullFromProvides(alarmLogStore);
        return alarmLogStore;
    }

    @Override
    public AlarmLogStore get() {
        // Every call resolves all four providers before building, so a failure in any of them
        // surfaces here before the module method runs.
        return provideAlarmInteractor(module, sourceProvider.get(), cacheProvider.get(), repositoryProvider.get(), bindingProvider.get());
    }
}
