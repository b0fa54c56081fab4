/*
 * Records, per account key, when the last FIDO attempt failed, and serialises itself and its
 * entries to JSON with Gson through toString. Entries never change once made: withLastFailureTime
 * returns a new entry, and put must store that entry to replace the old one.
 */
package jp.co.weltalin.yconnect.data.storage;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FIDO log per account key, stored and shared as JSON (Gson).
 */
public class FidoLogList {

    /**
     * LinkedHashMap keeps insertion order, so the JSON lists accounts in the order they were first
     * put.
     */
    private Map<String, FidoLogEntry> entries = new LinkedHashMap<>();

    public FidoLogEntry getEntry(String accountKey) {
        // Gson can set the field to null from the JSON, so reads treat that as empty and put
        // recreates the map.
        if (entries == null || accountKey == null) {
            return null;
        }
        return entries.get(accountKey);
    }

    public void put(String accountKey, FidoLogEntry entry) {
        if (entries == null) {
            entries = new LinkedHashMap<>();
        }
        entries.put(accountKey, entry);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Time (epoch ms) of the last failed FIDO attempt of one account.
     */
    public static class FidoLogEntry {

        private long lastFailureTime;

        public FidoLogEntry(long lastFailureTime) {
            this.lastFailureTime = lastFailureTime;
        }

        public long getLastFailureTime() {
            return lastFailureTime;
        }

        public FidoLogEntry withLastFailureTime(long lastFailureTime) {
            // The receiver's own time is ignored; only the argument reaches the new entry.
            return new FidoLogEntry(lastFailureTime);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
