/*
 * Keeps log entries in an in-memory first-in first-out queue. Each entry gets state 0, the current
 * time and a random long as its ID. Every method locks the instance, so enqueue, drain and isEmpty
 * can be called from different threads.
 */
package jp.co.weltalin.android.yas.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

class LogQueue {

    private Deque<LogEntry> queue;

    LogQueue() {
        queue = new ArrayDeque<LogEntry>();
    }

    synchronized List<LogEntry> drain() {
        List<LogEntry> array = new ArrayList<LogEntry>();
        // The size is read once so the loop polls exactly the entries present. drain empties the
        // queue and returns the entries in insertion order.
        int size = queue.size();
        for (int i = 0; i < size; i++) {
            array.add(queue.poll());
        }

        return array;
    }

    synchronized List<Long> enqueue(final List<String> logs) {
        Long id;
        Long time;
        LogEntry entry;
        List<Long> array = new ArrayList<Long>();
        int size = logs.size();
        for (int i = 0; i < size; i++) {
            time = System.currentTimeMillis();
            Random generator = new Random();
            id = generator.nextLong();
            entry = new LogEntry(logs.get(i), 0, time);
            entry.setId(id);
            queue.add(entry);
            array.add(id);
        }

        // Empty input already yields an empty list at this point.
        if (0 == array.size()) {
            return new ArrayList<Long>();
        }
        return array;
    }

    synchronized boolean isEmpty() {
        return queue.isEmpty();
    }
}
