/*
 * Builds the module map that DebugToast.formatLinkData reads: the module name under mod and, under
 * links, a DataList of maps each holding one link name. Null or empty names are ignored by both
 * setModule and addLink, and both return this for chaining. build stores the same links list each
 * time, so links added after build also appear in a map it already returned.
 */
package jp.co.weltalin.android.yssens2;

public class LinkModuleCreator {

    private DataMap module;
    private DataList<DataMap> links;

    public LinkModuleCreator(String moduleName) {

        module = new DataMap();
        links  = new DataList<DataMap>();
        setModule(moduleName);

    }

    /**
     * add link to list
     * @param name String 追加リンク名
     * @return LinkModuleCreator
     */
    public LinkModuleCreator addLink(String name) {

        try {
            if (! Utils.isNotEmpty(name)) return this;

            DataMap map = new DataMap();
            map.put("name", name);
            links.add(map);

        } catch (Throwable t) {
            Utils.logException("YSSensLinkModuleCreator.addLinks", t);
        }

        return this;

    }

    /**
     * @return モジュール構成のハッシュ
     */
    public DataMap build() {

        try {
            module.put("links", links);

        } catch (Throwable t) {
            Utils.logException("YSSensLinkModuleCreator.get", t);
        }

        return module;

    }

    /**
     * set module name to module
     * @param name String モジュール名
     * @return LinkModuleCreator
     */
    public LinkModuleCreator setModule(String name) {

        try {
            if (! Utils.isNotEmpty(name)) return this;

            module.put("mod", name);

        } catch (Throwable t) {
            Utils.logException("YSSensLinkModuleCreator.setSec", t);
        }

        return this;

    }

}
