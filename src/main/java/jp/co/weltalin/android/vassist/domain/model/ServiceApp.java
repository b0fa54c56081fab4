package jp.co.weltalin.android.vassist.domain.model;

/**
 * One app of the service catalogue: its package, display name and icon URL.
 */
public class ServiceApp {
    public final String packageName;
    public final String name;
    public final String iconUrl;

    public ServiceApp(String packageName, String name, String iconUrl) {
        this.packageName = packageName;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
