/*
 * Builds one LinkItem describing a module: its name under m, optional parameters under ylk, and
 * under l a list of LinkItems, one per added link, each carrying its parameters as strings plus
 * slk. The setModule methods fill linkData, addLinks fills links, and build joins the two.
 */
package jp.co.weltalin.android.yssens2;

import java.util.HashMap;
import java.util.Map;

class InternalLinkCreator {

    LinkItem linkData;
    LinkList links;

    InternalLinkCreator() {
        linkData = new LinkItem();
        links = new LinkList();
    }

    private HashMap<String, String> convertPageParamToHashMap(PageParams pageParams) {
        HashMap<String, String> map = new HashMap<String, String>();

        try {
            for (Map.Entry<String, Object> entry : pageParams.entries()) {
                // Null values become empty strings, so {pos: 3, x: null} gives {pos: "3", x: ""};
                // on an exception the entries converted so far are returned.
                map.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
            }

            return map;
        } catch (Exception e) {
            Utils.logException("YSSensLinkModuleCreatorInternal.convertPageParamToHashMap", e);
        }

        return map;
    }

    /**
     * 内部 linkData に mod/secパラメータを設定する
     *
     * @return boolean
     */
    private boolean setInternalModule(String module, PageParams param) {
        try {
            // A null or empty module is refused with false and nothing is stored.
            if (!Utils.isNotEmpty(module)) return false;
            if (param != null) {
                linkData.put("ylk", param);
            }
            linkData.putValue("m", module);

            return true;
        } catch (Exception e) {
            Utils.logException("YSSensLinkModuleCreatorInternal.setInternalMod", e);
        }

        return false;
    }

    /**
     * links にリンクとパラメータを追加する
     *
     * @param name String 追加リンク名
     * @return boolean
     */
    private boolean addInternalLinks(String name, PageParams param) {
        try {
            if (!Utils.isNotEmpty(name)) return false;

            // slk is written into p, a new PageParams, after the caller's values have been copied
            // in.
            PageParams p = new PageParams();
            if (param != null) {
                p.putAllMap(param.getValues());
            }
            p.putValue("slk", name);

            LinkItem linkItem = new LinkItem();
            linkItem.putAll(convertPageParamToHashMap(p));

            links.add(linkItem);

            return true;
        } catch (Exception e) {
            Utils.logException("YSSensLinkModuleCreatorInternal.addInternalLinks", e);
        }

        return false;
    }

    /**
     * @return Jljk-Obj
     */
    public LinkItem build() {
        // Returns the same linkData object on every call, with the shared links list stored under
        // l.
        linkData.putValue("l", links);
        return linkData;
    }

    /**
     * set module name only
     *
     * @param module String 追加モジュール,セクション名
     * @return boolean
     */
    public boolean setModuleOnly(String module) {
        return setInternalModule(module, null);
    }

    /**
     * set module name with parameter
     *
     * @param module String 追加モジュール,セクション名
     * @param param  PageParams パラメータ
     * @return boolean
     */
    public boolean setModuleWithParams(String module, PageParams param) {
        return setInternalModule(module, param);
    }

    /**
     * add link and parameter
     *
     * @param name String 追加リンク名
     * @return boolean
     */
    public boolean addLinks(String name, PageParams param) {
        return addInternalLinks(name, param);
    }

}
