/*
 * Keeps one device ID shared by the installed apps signed with this app's key, by binding to
 * YSSensDataShareService in each of them. ensureDuid runs once per instance and, when the local
 * PreferenceStore holds no ID, starts bindGetConnections. Each GetDuidConnection reply lowers
 * pendingGetCount and may replace duid with a shared ID that carries an earlier timestamp. The
 * last reply unbinds the get connections and calls setDuid, which pushes the chosen ID (a new UUID
 * if none was found) to every package through SetDuidConnection. The inner connections are
 * non-static, so they read and write the outer duid, duidTimestamp, counters and duidService
 * directly.
 */
package jp.co.weltalin.android.yssens2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DuidManager {
    /**
     * Get connections that bound successfully, kept so unbindGetConnections can release them; null
     * once released.
     */
    private List<GetDuidConnection> connections;
    private List<SetDuidConnection> setConnections;
    private String duid = "";
    /**
     * Zero means ensureDuid has not run; it then holds the lookup start time in milliseconds and
     * is lowered to the timestamp of any earlier shared ID.
     */
    private long duidTimestamp = 0;
    private Context context = null;
    private PreferenceStore duidStore = null;
    private DataShareInterface duidService = null;
    /**
     * Number of bound get services that have not answered yet; the reply that brings it to zero
     * finishes the lookup.
     */
    private int pendingGetCount = 0;
    private int pendingSetCount = 0;

    DuidManager(Context context) {
        this.context = context;
        duidStore = new PreferenceStore(context);
    }

    synchronized void ensureDuid() {
        // A non-zero timestamp marks the lookup as already started, so later calls return at once.
        if (this.duidTimestamp != 0) {
            return;
        }
        // The start time also serves as the upper bound that shared timestamps are compared
        // against in GetDuidConnection.
        duidTimestamp = System.currentTimeMillis();
        String duid = duidStore.getDuid();
        if (duid.equals("")) {
            bindGetConnections();
        } else {
            Utils.logDebug("DUID保持済み: " + duid);
        }
    }

    synchronized void setDuid(String duid, long timestamp) {
        // An empty ID or a zero timestamp is ignored, so nothing is broadcast.
        if (!Utils.isNotEmpty(duid) || timestamp == 0) return;

        // Each package whose service accepts the bind adds one to the counter; SetDuidConnection
        // releases all bindings when it drops back to zero.
        pendingSetCount = 0;
        List<String> packageLists = Utils.getSameSignedPackages(context);
        setConnections = new ArrayList<SetDuidConnection>();
        for (String packageName : packageLists) {
            SetDuidConnection duidConnection = new SetDuidConnection(duid, timestamp);
            duidConnection.setOwner(this);
            Intent intent = new Intent(YSSensDataShareService.class.getName());
            intent.setClassName(packageName, YSSensDataShareService.class.getName());
            if (context.bindService(intent, duidConnection, Context.BIND_AUTO_CREATE)) {
                setConnections.add(duidConnection);
                pendingSetCount++;
            } else {
                context.unbindService(duidConnection);
            }
        }
    }

    synchronized void bindGetConnections() {
        // id存在チェック
        pendingGetCount = 0;
        List<String> packageLists = Utils.getSameSignedPackages(context);
        connections = new ArrayList<GetDuidConnection>();
        for (String packageName : packageLists) {
            GetDuidConnection duidConnection = new GetDuidConnection();
            duidConnection.setOwner(this);
            Intent intent = new Intent(YSSensDataShareService.class.getName());
            intent.setClassName(packageName, YSSensDataShareService.class.getName());
            if (context.bindService(intent, duidConnection, Context.BIND_AUTO_CREATE)) {
                connections.add(duidConnection);
                pendingGetCount++;
            } else {
                context.unbindService(duidConnection);
            }
        }
    }

    synchronized void unbindGetConnections() {
        if (connections == null) {
            return;
        }
        for (GetDuidConnection duidConnection : connections) {
            context.unbindService(duidConnection);
        }
        connections = null;
    }

    synchronized void unbindSetConnections() {
        if (setConnections == null) {
            return;
        }
        for (SetDuidConnection duidConnection : setConnections) {
            context.unbindService(duidConnection);
        }
        setConnections = null;
    }

    private class GetDuidConnection implements ServiceConnection {
        /**
         * Set to the creating DuidManager; the completion step below runs only when it is
         * non-null.
         */
        private DuidManager owner;

        void setOwner(DuidManager owner) {
            this.owner = owner;
        }

        public void onServiceDisconnected(ComponentName name) {
            duidService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                pendingGetCount--;

                duidService = DataShareInterface.DataShareStub.asInterface(service);
                @SuppressWarnings("unchecked")
                Map<String, String> duidMap = duidService.getDuidMap();
                String shareDuid = duidMap.get("yssens_duid");
                // Long.valueOf throws on a missing or non-numeric timestamp; the catch below logs
                // it after the count has already been lowered.
                long shareDuidTimestamp = Long.valueOf(duidMap.get("yssens_duid_timestamp"));

                // 終了条件を満たさない場合
                if (Utils.isNotEmpty(shareDuid) == false && pendingGetCount > 0) {
                    return;
                }

                // 時刻情報があり、新しいDUIDの場合
                if (Utils.isNotEmpty(shareDuid) && shareDuidTimestamp != 0 && shareDuidTimestamp < duidTimestamp) {
                    Utils.logDebug("DUID取得: " + shareDuid);
                    duid = shareDuid;
                    duidTimestamp = shareDuidTimestamp;
                }

                // すべての接続が応答した場合
                if (pendingGetCount <= 0 && owner != null) {
                    // No service supplied an ID, so a fresh UUID is made; duidTimestamp still
                    // holds the lookup start time, and setDuid broadcasts that with it.
                    if (duid.equals("")) {
                        duid = Utils.generateUuid();
                        Utils.logDebug("DUID新規作成: " + duid);
                    }

                    // Get bindings are released before the set round opens new ones to the same
                    // services.
                    owner.unbindGetConnections();
                    owner.setDuid(duid, duidTimestamp);
                }
            } catch (Exception e) {
                Utils.logException("YSSensGetDuidConnection.onServiceConnected", e);
            }
        }
    }

    private class SetDuidConnection implements ServiceConnection {
        private DuidManager owner;
        private String duid;
        private long timestamp = 0;

        SetDuidConnection(String duid, long timestamp) {
            this.duid = duid;
            this.timestamp = timestamp;
        }

        void setOwner(DuidManager owner) {
            this.owner = owner;
        }

        public void onServiceDisconnected(ComponentName name) {
            duidService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The count is lowered first, so a save that throws still counts as answered.
                // The set connections are unbound once every bound service has answered.
                pendingSetCount--;
                duidService = DataShareInterface.DataShareStub.asInterface(service);
                duidService.saveDuid(duid, timestamp);

            } catch (Exception e) {
                Utils.logException("YSSensSetDuidConnection.onServiceConnected", e);
            } finally {
                if (pendingSetCount <= 0 && owner != null) {
                    owner.unbindSetConnections();
                }
            }
        }
    }
}
