/*
 * Turns page-view, click and event beacon data into readable text and shows it as a long Toast
 * when run. The static formatters work bottom up: formatPvLog pulls the link list and page
 * parameters out of a DataMap, formatLinkData groups links by module and name through
 * collectModules and collectLinks, and compressRanges folds each name's positions into ranges.
 * Each formatter catches its own exceptions and returns an empty string or empty container instead
 * of throwing. An instance only holds a prepared message and is posted as a Runnable.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DebugToast implements Runnable {
    String title;
    String suffix;
    Context context;
    long spaceId;

    DebugToast(Context context, long spaceId, String title, String suffix) {
        this.context = context;
        this.spaceId = spaceId;
        this.title = title;
        this.suffix = suffix;
    }

    /**
     * データリストの値を比較して「2,3,6,10,11,12,13」を「2..3,6,10..13」のような文字列に変換する
     *
     * @param linkNames
     *           「2,3,6,10,11,12,13」のような値のリスト
     * @return    変換された文字列
     */
    @SuppressWarnings("unchecked")
    static String compressRanges(Object linkNames) {
        String ret = "";
        try {
            // Anything that is not a List, including null, gives the empty string; a List that is
            // not an ArrayList, or a non-string element, fails inside the try and also gives the
            // empty string.
            if (linkNames == null || !(linkNames instanceof List))
                return ret;

            ArrayList linkNamesList = (ArrayList) linkNames;
            // Sorts the caller's list in place: integer names first in numeric order, then other
            // names as strings. Example: ["3","2","10"] sorts to ["2","3","10"] and gives "2..3,10".
            Collections.sort(linkNamesList, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    boolean ia = Utils.isInteger(a);
                    boolean ib = Utils.isInteger(b);
                    if (ia && ib) return Integer.valueOf(a).compareTo(Integer.valueOf(b));
                    // Mixed pairs put the integer first, so all numeric names precede the other
                    // names and form one stretch at the head of the list.
                    if (ia != ib) return ia ? -1 : 1;
                    return a.compareTo(b);
                }
            });

            ArrayList<String> linkNamesArray = new ArrayList<String>();
            Iterator<?> it = linkNamesList.iterator();

            // start and prev mark the open run of consecutive integers, and the empty string means
            // no run is open. Example: sorted [1,2,5,a] emits 1..2 when 5 breaks the run, 5 when a
            // arrives, then a, giving 1..2,5,a.
            String start = "";
            String prev = "";
            while (it.hasNext()) {
                String value = (String) it.next();
                if (Utils.isInteger(value)) {
                    if (start.equals("")) {
                        start = value;
                        prev = value;
                        continue;
                    }
                    try {
                        // A duplicate also breaks the run, because prev+1 differs from value:
                        // [3,3] yields 3,3.
                        if (Integer.parseInt(prev) + 1 != Integer.parseInt(value)) {
                            if (start.equals(prev)) {
                                linkNamesArray.add(start);
                            } else {
                                linkNamesArray.add(start.toString() + ".." + prev.toString());
                            }
                            start = value;
                            prev = value;
                        } else {
                            prev = value;
                        }
                    } catch (Exception ee) {
                        // ここには来ない
                    }
                } else {
                    // A non-integer closes any open run before it is appended as is.
                    if (!start.equals("")) {
                        if (start.equals(prev)) {
                            linkNamesArray.add(start);
                        } else {
                            linkNamesArray.add(start.toString() + ".." + prev.toString());
                        }
                        start = "";
                        prev = "";
                    }
                    linkNamesArray.add(value);
                }
            }
            if (!start.equals("")) {
                if (start.equals(prev)) {
                    linkNamesArray.add(start);
                } else {
                    linkNamesArray.add(start.toString() + ".." + prev.toString());
                }
            }

            return Utils.joinWithSeparator(linkNamesArray, ',');
        } catch (Exception e) {
            return ret;
        }
    }

    /**
     * sec and compname must be non-null; a null one throws inside the try and the whole result
     * becomes the empty string. Empty values are left out, so title with sec "" and compname "btn"
     * gives "title, btn".
     */
    static String formatClickLog(String title, String sec, String compname, HashMap<String, String> params) {
        try {
            // title, sec, compname として出力
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append(title);
            if (!sec.equals("")) sbuilder.append(", ").append(sec);
            if (!compname.equals("")) sbuilder.append(", ").append(compname);

            String succ = formatParams(params);
            if (!succ.equals("")) sbuilder.append("\nページパラメータ:\n").append(succ);

            return sbuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * イベントログのフォーマット
     */
    static String formatEventLog(String title, HashMap<String, String> params) {
        String succ = "";
        try {
            // イベント名: title
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append("イベント名: ").append(title);

            succ = formatParams(params);
            if (!succ.equals("")) sbuilder.append("\nページパラメータ:\n").append(succ);

            return sbuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String formatParams(HashMap<String, String> params) {
        // 渡されたハッシュマップの key=value を改行区切りで「key = value」形式に変換して連結
        String ret = "";
        // Entries follow HashMap iteration order, so their order is not fixed. ret is assigned
        // only after the loop, so an exception midway, for example a non-String value in a map
        // passed through toParamMap, returns the empty string rather than a partial listing.
        try {
            StringBuilder sbuilder = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> m : params.entrySet()) {
                    sbuilder.append(m.getKey()).append(" = ").append(m.getValue()).append("\n");
                }
                ret = sbuilder.toString();
            }
        } catch (Exception e) {
            // フォーマット失敗した場合空っぽで返す
        }

        return ret;
    }

    /**
     * Produces one line per module and link name. Example: module "top" with links a (pos 1), a
     * (pos 2) and b (no pos) gives "top, a, 1..2" and "top, b"; a module with no named links
     * prints only "top". Entries sharing a module name merge into one group because lMap is keyed
     * by that name.
     */
    static String formatLinkData(DataList lData) {
        if (lData == null) return "";
        String ret = "";
        try {
            DataMap lMap = new DataMap();
            for (Object link : lData) {
                collectModules(link, lMap);
            }
            // mod, name, 1..3 として出力
            StringBuilder scBuilder = new StringBuilder();

            for (Map.Entry<String, Object> lm : lMap.entrySet()) {
                String mod = lm.getKey();
                if (lm.getValue() instanceof DataMap && ((DataMap) lm.getValue()).size() != 0) {
                    for (Map.Entry<String, Object> linkMap : ((DataMap) lm.getValue()).entrySet()) {
                        String sec = linkMap.getKey();
                        String compressed = compressRanges(linkMap.getValue());
                        if (!compressed.equals(""))
                            scBuilder.append(mod).append(", ").append(sec).append(", ").append(compressed).append("\n");
                        else
                            scBuilder.append(mod).append(", ").append(sec).append("\n");
                    }
                    continue;
                }
                scBuilder.append(mod).append("\n");
            }
            ret = scBuilder.toString();
        } catch (Exception e) {
            // フォーマット失敗した場合空っぽで返す
        }

        return ret;
    }

    /**
     * ページビューのログをフォーマット
     */
    static String formatPvLog(DataMap params) {
        String ret = "";
        try {
            // A null params map throws here and leaves ret empty; a missing or mistyped key
            // becomes an empty list or map instead.
            DataList links = toDataList(params.get("linkData"));
            HashMap<String, String> pgParams = toParamMap(params.get("keys"));

            StringBuilder sbuilder = new StringBuilder();
            // The link header is written even when no link lines follow it, while the parameter
            // header appears only when there are parameters.
            sbuilder.append("リンクデータ:\n");
            String scdStr = formatLinkData(links);
            sbuilder.append(scdStr);

            String succ = formatParams(pgParams);
            if (!succ.equals("")) sbuilder.append("ページパラメータ:\n").append(succ);

            ret = sbuilder.toString();
        } catch (Exception e) {
            // フォーマット失敗した場合空っぽで返す
        }
        return ret;
    }

    /**
     * Adds one link entry's links under its module name in lMap, creating that module's name map
     * the first time the name is seen. Non-DataMap entries are skipped, and a missing or unusable
     * mod groups the links under the empty-string module name.
     */
    static void collectModules(Object link, DataMap lMap) {
        try {
            if (lMap == null) lMap = new DataMap();
            if (link == null || !(link instanceof DataMap)) return;

            String mod = getModuleName(((DataMap) link).get("mod"));

            if (lMap.get(mod) == null)
                lMap.put(mod, new DataMap());

            collectLinks(((DataMap) link).get("links"), (DataMap) lMap.get(mod));
        } catch (Exception e) {
            return;
        }
    }

    static String getLinkName(DataMap map) {
        String ret = "";
        if (map == null) return ret;
        try {
            if (map.get("name") != null) ret = map.get("name").toString();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Returns src itself, not a copy, when it is a DataList; anything else yields a new empty
     * DataList.
     */
    @SuppressWarnings("unchecked")
    static DataList toDataList(Object src) {
        try {
            DataList ret = new DataList();
            if (src == null || !(src instanceof DataList)) {
                return ret;
            } else {
                ret = (DataList) src;
            }

            return ret;
        } catch (Exception e) {
            return new DataList();
        }
    }

    /**
     * Maps each named link to a list of its positions as strings, in link order and with
     * duplicates kept. A named link without a pos still gets an empty list, so it prints without a
     * range; links with no name are dropped. These new lists are the ones compressRanges sorts in
     * place, so the caller's link data is not reordered.
     */
    @SuppressWarnings("unchecked")
    static void collectLinks(Object links, DataMap lLinkMap) {
        try {
            if (lLinkMap == null) lLinkMap = new DataMap();
            if (links == null || !(links instanceof DataList) || ((DataList) links).size() == 0) return;

            for (Object link : (DataList) links) {
                if (link == null || !(link instanceof DataMap)) continue;

                String linkName = getLinkName((DataMap) link);
                if (!linkName.equals("") && lLinkMap.get(linkName) == null)
                    lLinkMap.put(linkName, new ArrayList<String>());

                String pos = "";
                if (!linkName.equals("")) {
                    pos = getLinkPosition((DataMap) link);
                    if (!pos.equals("")) ((List<String>) lLinkMap.get(linkName)).add(pos);
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads params.pos as a string; a missing params map or pos gives the empty string, which
     * collectLinks treats as no position.
     */
    static String getLinkPosition(DataMap link) {
        String ret = "";
        if (link == null) return ret;
        try {
            Object params = link.get("params");
            if (params == null || !(params instanceof DataMap)) return ret;

            if (((DataMap) params).get("pos") != null)
                ret = ((DataMap) params).get("pos").toString();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Like toDataList, returns src itself when it is a HashMap, without checking that its keys and
     * values are strings.
     */
    @SuppressWarnings("unchecked")
    static HashMap<String, String> toParamMap(Object src) {
        try {
            HashMap<String, String> ret = new HashMap<String, String>();
            if (src != null && (src instanceof HashMap))
                ret = (HashMap<String, String>) src;

            return ret;
        } catch (Exception e) {
            return new HashMap<String, String>();
        }
    }

    /**
     * A plain string is the module name and a DataMap supplies its name entry; anything else,
     * including null, gives the empty string.
     */
    static String getModuleName(Object value) {
        String ret = "";
        try {
            if (!(value instanceof String)) {
                if (!(value instanceof DataMap) || ((DataMap) value).get("name") == null)
                    return ret;
                value = ((DataMap) value).get("name");
            }
            ret = value.toString();

        } catch (Exception e) {
            // 文字列の場合はそのまま、MAPの場合は"name"のモジュール名を返すけど
            // ここには来ない
        }

        return ret;
    }

    @Override
    public void run() {
        // メインスレッドで実行される想定
        if (context != null) {
            // The message is the title, a SpaceID label, a newline and the prepared suffix;
            // nothing is shown when context is null.
            String messageString = title + "ログ（SpaceID: " + spaceId + "）\n" + suffix;
            Toast.makeText(context, messageString, Toast.LENGTH_LONG).show();
        }
    }
}
