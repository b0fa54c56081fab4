/*
 * Gathers app, device and client facts into an ItemEntity and turns it into a DeviceInfoModel
 * through ItemMapper. getDeviceInfo is the only public entry and calls each private helper once,
 * and each helper reads one source: the package manager, the telephony service, the location
 * service or the AppPreferences singleton. The client UUID is the one piece of state shared across
 * calls, because it is created once and then kept in AppPreferences.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.mapper.ItemMapper;
import jp.co.weltalin.android.vassist.data.entity.ItemEntity;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.DeviceInfoModel;
import jp.co.weltalin.android.vassist.image.DeviceIdProvider;

public class DeviceInfoRepository {
    private Context context;
    String unknownValue = "UNKNOWN";
    
    public DeviceInfoRepository(Context context) {
        this.context = context;
    }
    
    /**
     * Any lookup failure yields null, and getDeviceInfo then leaves the version and install-time
     * fields of the entity unset.
     */
    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * A missing telephony service makes the call throw a NullPointerException, which is caught
     * here, so the result is then unknownValue rather than null.
     */
    private String getSimOperatorName(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        } catch (Exception e) {
            return this.unknownValue;
        }
    }
    
    /**
     * The first call stores a random UUID, and every later call reads that stored value back, so
     * the value stays the same across calls while the preference is kept.
     */
    private String getOrCreateUuid() {
        AppPreferences prefs = AppPreferences.getInstance();
        String uuid = prefs.getClientUuid();
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.setClientUuid(uuid);
        }
        return uuid;
    }
    
    private String getNewTalkBetaInfo() {
        return AppPreferences.getInstance().getNewTalkBetaInfo(); 
    }
    
    /**
     * Joins the enabled providers with commas, for example ["gps", "network"] becomes
     * "gps,network"; null means the location service is missing or no provider is enabled.
     */
    private String getLocationProviders(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        List<String> locationProviders = lm.getProviders(true);
        if (locationProviders == null) {
            return null;
        }
        if (locationProviders.size() < 1) {
            return null;
        }
        int numProviders = locationProviders.size();
        StringBuilder buf = new StringBuilder(locationProviders.get(0));
        for (int i = 1; i < numProviders; i++) {
            buf.append(",");
            buf.append(locationProviders.get(i));
        }
        return buf.toString();
    }
    
    private int getUsedMethod() {
        return AppPreferences.getInstance().getUsedMethod();
    }
    
    /**
     * The helpers do not depend on one another, so their order only decides which entity field is
     * filled when; unset fields keep the ItemEntity defaults.
     */
    public DeviceInfoModel getDeviceInfo() {
        ItemEntity entity = new ItemEntity();
        PackageInfo info = getPackageInfo(this.context);
        if (info != null) {
            entity.name = info.versionName;
            entity.rank = info.versionCode;
            entity.timeout = info.firstInstallTime;
        }
        entity.label = CommonApplication.getUserAgent();
        entity.source = Build.MANUFACTURER;
        entity.content = getSimOperatorName(this.context);
        entity.level = DeviceIdProvider.getDeviceId(this.context);
        entity.url = getOrCreateUuid();
        entity.title = getLocationProviders(this.context);
        entity.description = getNewTalkBetaInfo();
        entity.order = getUsedMethod();
        ItemMapper mapper = new ItemMapper();
        DeviceInfoModel modelItem = mapper.toItemModel(entity);
        return modelItem;
    }
}
