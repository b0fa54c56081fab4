package jp.co.weltalin.yconnect.core.ult;

import java.util.List;

/**
 * One link block of a page view log: its section name and the links in it.
 */
public interface LinkData {

    String getSec();

    List<SlkPos> getSlkPosList();
}
