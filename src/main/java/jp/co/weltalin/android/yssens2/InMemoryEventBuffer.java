/*
 * Holds events in an insertion-ordered map keyed by an increasing counter, alongside the queue
 * thread started from the EventBuffer base class. addEvent only offers events to the inherited
 * queue; storeEvent writes them into the map, sendEvents copies up to 40 of the oldest into a JSON
 * batch together with their keys, and deleteEvents removes keys such as those. flush trims the
 * oldest entries above capacity, and a failure in any of these resets the buffer and reports the
 * thread exit to Dispatcher.
 */
package jp.co.weltalin.android.yssens2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

class InMemoryEventBuffer extends EventBuffer {

    private LinkedHashMap<Integer, SensEvent> entries;
    private int counter;
    private int capacity = 256;

    public InMemoryEventBuffer(final int size) {

        try {

            // Capacity is clamped to 5..256: a request of 3 becomes 5 and 1000 becomes 256.
            capacity = size;
            if (capacity < 5) {
                capacity = 5;
            } else if (capacity > 256) {
                capacity = 256;
            }

            synchronized(this) {
                entries = new LinkedHashMap<Integer, SensEvent>(capacity);
                counter = 0;
            }

            active = true;
            startQueueThread();

        } catch (Exception e) {
            reset();
            active = false;
            Utils.logException("YSSensInMemoryEventBuffer", e);
        }

    }

    @Override
    public void reset() {

        try {

            active = false;

            // Clearing first leaves the DUMMY event as the only queued item at that moment.
            if (queue != null) {
                queue.clear();
            }

            // end the thread
            SensEvent quitEvent = new SensEvent();
            quitEvent.init(SensEvent.EventType.DUMMY, 0L, null, null, null);
            addEvent(quitEvent);

            synchronized(this) {
                // With entries null, storeEvent, sendEvents and flush return early and hasEvents
                // reports false.
                entries = null;
                counter = 0;
            }

        } catch (Exception e) {
            Utils.logException("YSSensInMemoryEventBuffer.cleanup", e);
        }
    }

    @Override
    public void deleteEvents(ArrayList<Integer> eventIds) {

        try {

            synchronized(this) {
                for (Integer eventId : eventIds)
                    entries.remove(eventId);
            }

        } catch (Exception e) {
            reset();
            onThreadExit();
            Utils.logException("YSSensInMemoryEventBuffer.delete", e);
        }

    }

    @Override
    public void addEvent(final SensEvent event) {

        if (queue != null && event != null) {
            queue.offer(event);
        }

    }

    @Override
    public void sendEvents(JSONArray events, ArrayList<Integer> entryIds, int streak) {

        try {

            // periodicFlush is cleared when there is nothing to send or nowhere to put it.
            if (entries == null || events == null || entryIds == null) {
                periodicFlush = false;
                return;
            }

            synchronized(this) {
                int count = 0;
                for (Map.Entry<Integer, SensEvent> entry : entries.entrySet()) {
                    events.put(entry.getValue().toJsonObject());
                    entryIds.add(entry.getKey());
                    count++;

                    // At most 40 events go into one batch; the rest stay for a later call.
                    if (count >= 40)
                        break;
                }
            }

        } catch (Exception e) {
            reset();
            onThreadExit();
            Utils.logException("YSSensInMemoryEventBuffer.prepareToFlush", e);
        }

    }

    @Override
    public void flush() {

        try {

            synchronized(this) {
                if (entries == null)
                    return;

                // Example: capacity 5 with 8 stored entries gives excess 3, so the three lowest
                // keys, which are the oldest, are removed.
                int excess = entries.size() - capacity;
                if (excess <= 0)
                    return;

                // drop the oldest entries beyond capacity
                int count = 0;
                for (Iterator<Integer> it = entries.keySet().iterator(); it.hasNext() && count < excess;) {
                    it.next();
                    it.remove();
                    count++;
                }
            }

        } catch (Exception e) {
            reset();
            onThreadExit();
            Utils.logException("YSSensInMemoryEventBuffer.trim", e);
        }

    }

    @Override
    public void storeEvent(final SensEvent event) {

        try {

            synchronized(this) {
                if (entries == null || event == null)
                    return;

                // Keys start at 1 and grow by one per stored event, so map order is storage order
                // and the oldest events come first.
                entries.put(++counter, event);

                periodicFlush = true;
            }

        } catch (Exception e) {
            reset();
            onThreadExit();
            Utils.logException("YSSensInMemoryEventBuffer.persist", e);
        }

    }

    @Override
    public boolean shouldSend() {

        return (entries != null && (entries.size() >= capacity));

    }

    @Override
    public boolean hasEvents() {

        // True whenever the map exists, even if it holds no events.
        return (entries != null);

    } // hasEvents

    @Override
    public void onThreadExit() {

        Dispatcher.onBufferThreadExit();

    } // onThreadExit

}
