package jp.co.weltalin.yconnect.core.ult;

/**
 * One link of a link block: link name and position.
 */
public class SlkPos {

    private final String slk;
    private final String pos;

    public SlkPos(String slk, String pos) {
        this.slk = slk;
        this.pos = pos;
    }

    public String getSlk() {
        return slk;
    }

    public String getPos() {
        return pos;
    }
}
