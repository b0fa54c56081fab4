package jp.co.weltalin.yconnect.core.ult;

import java.util.ArrayList;
import java.util.List;

/**
 * A link block (section) with its links, sent with a page view.
 */
public class UltEvent implements LinkData {

    private final String sec;
    public final List<SlkPos> slkPosList = new ArrayList<>();

    public UltEvent(String sec) {
        this.sec = sec;
    }

    public void addLink(String slk, String pos) {
        slkPosList.add(new SlkPos(slk, pos));
    }

    @Override
    public String getSec() {
        return sec;
    }

    @Override
    public List<SlkPos> getSlkPosList() {
        return slkPosList;
    }
}
