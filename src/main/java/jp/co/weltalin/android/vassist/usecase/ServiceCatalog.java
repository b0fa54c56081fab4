/*
 * Holds a fixed catalog of six ServiceApp entries, each built from a package-style identifier, a
 * display label and an icon address, and hands out copies of that list.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.ServiceApp;

public class ServiceCatalog {
    /**
     * Filled once in the static initializer and not changed afterwards anywhere in this class.
     */
    private static final List<ServiceApp> services;

    static {
        services = new ArrayList<>();
        ServiceApp serviceWeatherInfo = new ServiceApp(
                "jp.co.weltalin.android.weather.type1",
                "Yahoo!天気",
                "https://static.example/images/v-assist/image/icons/weather96.png");
        ServiceApp serviceDisasterAlertInfo = new ServiceApp(
                "jp.co.weltalin.android.emg",
                "Yahoo!防災速報",
                "https://static.example/images/v-assist/image/icons/emg96.png");
        ServiceApp serviceBrowser = new ServiceApp(
                "jp.co.weltalin.android.ybrowser",
                "Yahoo!ブラウザ",
                "https://static.example/images/v-assist/image/icons/browser96.png");
        ServiceApp serviceMail = new ServiceApp(
                "jp.co.weltalin.android.ymail",
                "Yahoo!メール",
                "https://static.example/images/v-assist/image/icons/mail96.png");
        ServiceApp serviceChiebukuro = new ServiceApp(
                "jp.co.weltalin.android.ychiebukuro",
                "Yahoo!知恵袋",
                "https://static.example/images/v-assist/image/icons/chiebukuro96.png");
        ServiceApp serviceCarnavi = new ServiceApp(
                "jp.co.weltalin.android.apps.navi",
                "Yahoo!カーナビ",
                "https://static.example/images/v-assist/image/icons/carnavi96.png");
        // Callers get the entries back from getServices in this insertion order.
        services.add(serviceWeatherInfo);
        services.add(serviceDisasterAlertInfo);
        services.add(serviceBrowser);
        services.add(serviceMail);
        services.add(serviceChiebukuro);
        services.add(serviceCarnavi);
    }

    /**
     * Returns a new ArrayList on each call, so callers can add or remove entries without touching
     * the shared list; the ServiceApp objects inside are still the same instances.
     */
    public static List<ServiceApp> getServices() {
        return new ArrayList<>(services);
    }
}
