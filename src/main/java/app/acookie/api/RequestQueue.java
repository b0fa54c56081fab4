/*
 * Queue of RequestQueueElement entries with offer, peek and poll.
 */
package app.acookie.api;

public interface RequestQueue {
    boolean offer(RequestQueueElement element);
    RequestQueueElement peek();
    RequestQueueElement poll();
}
