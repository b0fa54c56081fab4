package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the Beaconer calls into SDK events: the caller's map becomes validated page parameters,
 * and the space id travels as the event's sequence value. A debug toast describes each sent
 * beacon while console logging is on.
 */
class SensorBeaconer {
    private final Context context;
    private final String spaceId;

    /**
     * The space id is spaceid when given, else asid.
     */
    SensorBeaconer(Context context, String spaceid, String asid) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.spaceId = Utils.isNotEmpty(spaceid) ? spaceid : asid;
    }

    void click(String order, String link, String sec, String compName, HashMap<String, String> params) {
        long sid = resolveSpaceId(null);
        if (sid < 0) {
            return;
        }
        JsonParams clickInfo = new JsonParams();
        clickInfo.addIdentifiers(sec, link, order);
        if (SensorFacade.getInstance().logClick(sid, toPageParams(params), clickInfo)) {
            showToast(sid, "クリック", DebugToast.formatClickLog(link, sec != null ? sec : "",
                    compName != null ? compName : "", params));
        }
    }

    void sendEvent(String name, HashMap<String, String> params) {
        long sid = resolveSpaceId(null);
        if (sid < 0) {
            return;
        }
        if (SensorFacade.getInstance().logEvent(name, sid, toPageParams(params))) {
            showToast(sid, "イベント", DebugToast.formatEventLog(name, params));
        }
    }

    /**
     * Each element of linkData is a DataMap with "mod" (a name, or a DataMap with "name" and
     * optional "params") and "links", a DataList of DataMap with "name" and optional "params".
     */
    void viewWithLinkData(String spaceid, DataList linkData, HashMap<String, String> params) {
        long sid = resolveSpaceId(spaceid);
        if (sid < 0) {
            return;
        }
        LinkList views = new LinkList();
        if (linkData != null) {
            for (Object module : linkData) {
                if (module instanceof DataMap) {
                    views.add(buildModule((DataMap) module));
                }
            }
        }
        if (SensorFacade.getInstance().logView("", sid, toPageParams(params), views)) {
            DataMap log = new DataMap();
            log.put("linkData", linkData);
            log.put("keys", params);
            showToast(sid, "ページビュー", DebugToast.formatPvLog(log));
        }
    }

    private LinkItem buildModule(DataMap module) {
        InternalLinkCreator creator = new InternalLinkCreator();
        Object mod = module.get("mod");
        String moduleName = DebugToast.getModuleName(mod);
        if (mod instanceof DataMap && ((DataMap) mod).get("params") instanceof DataMap) {
            creator.setModuleWithParams(moduleName, toPageParams((DataMap) ((DataMap) mod).get("params")));
        } else {
            creator.setModuleOnly(moduleName);
        }
        Object links = module.get("links");
        if (links instanceof DataList) {
            for (Object link : (DataList) links) {
                if (!(link instanceof DataMap)) {
                    continue;
                }
                Object linkParams = ((DataMap) link).get("params");
                creator.addLinks(DebugToast.getLinkName((DataMap) link),
                        linkParams instanceof DataMap ? toPageParams((DataMap) linkParams) : null);
            }
        }
        return creator.build();
    }

    /**
     * The call's space id, else the instance's, else the app space id from the start settings.
     * Returns -1 when none of them is a number.
     */
    private long resolveSpaceId(String callSpaceId) {
        String[] candidates = {callSpaceId, spaceId, AppConfig.getInstance().getSpaceId()};
        for (String candidate : candidates) {
            if (Utils.isNotEmpty(candidate)) {
                try {
                    return Long.parseLong(candidate);
                } catch (NumberFormatException e) {
                    Utils.logError("SpaceID が数値ではありません: " + candidate);
                }
            }
        }
        Utils.logSdkError(Utils.UsageErrorCategory.USAGE, Utils.LogCategory.CONFIG, "有効なSpaceIDがないため、ビーコンは送信されません。");
        return -1;
    }

    private static PageParams toPageParams(Map<String, ?> params) {
        PageParams pageParams = new PageParams();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                pageParams.putString(entry.getKey(), value != null ? value.toString() : null);
            }
        }
        return pageParams;
    }

    private void showToast(long sid, String title, String body) {
        if (context != null && AppConfig.getInstance().getConsoleLog()) {
            new Handler(Looper.getMainLooper()).post(new DebugToast(context, sid, title, body));
        }
    }
}
