/*
 * One buffered log row: its text, a processing state, a creation time in epoch milliseconds and an
 * ID. The constructor does not set the ID, so it stays 0 until setId, and RoomLogDao's insert
 * treats 0 as unset.
 */
package jp.co.weltalin.android.yas.core;

class LogEntry {

    private long id;
    private String log;
    private int processState;
    private long createdDate;

    LogEntry(final String l, final int state, final long date) {
        log = l;
        processState = state;
        createdDate = date;
    }

    long getId() {
        return id;
    }

    void setId(long i) {
        id = i;
    }

    String getLog() {
        return log;
    }

    int getProcessState() {
        return processState;
    }

    long getCreatedDate() {
        return createdDate;
    }

    /**
     * 文字出力用フォーマット。
     *
     * @return ログエントリーの情報
     */
    @Override
    public String toString() {
        return "id = " + id + ", log = " + log + ", mProcessState = "
                + processState + ", mCreatedDate = " + createdDate;
    }
}
