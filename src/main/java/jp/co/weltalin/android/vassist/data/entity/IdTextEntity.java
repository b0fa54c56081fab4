package jp.co.weltalin.android.vassist.data.entity;

/**
 * A server's answer: the HTTP status as id and the body as text. The empty one (id 0) stands for
 * no answer.
 */
public class IdTextEntity {
    public int id;
    public String text;

    public IdTextEntity() {
    }

    public IdTextEntity(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
