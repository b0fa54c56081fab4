/*
 * Holds two strings that start as null and are replaced together through set. The setters and
 * reset are private, so set is the only way to change them after construction.
 */
package ad.sdk;

public class NamePair {
    private String first;
    private String second;

    NamePair() {
        reset();
    }

    private void setFirst(String first) {
        this.first = first;
    }

    private void setSecond(String second) {
        this.second = second;
    }

    private void reset() {
        setFirst(null);
        setSecond(null);
    }

    public String getFirst() {
        return this.first;
    }

    public void set(String first, String second) {
        setFirst(first);
        setSecond(second);
    }

    public String getSecond() {
        return this.second;
    }

    /**
     * True only once both values are non-null; set(x, null) leaves it false.
     */
    public boolean isComplete() {
        return this.first != null && this.second != null;
    }
}
