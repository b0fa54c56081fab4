/*
 * Wraps an unbounded LinkedBlockingQueue of request elements in first-in, first-out order. peek
 * and poll return null when the queue is empty.
 */
package app.acookie.impl;

import app.acookie.api.RequestQueue;
import app.acookie.api.RequestQueueElement;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class MessageQueue implements RequestQueue {
    public Queue<RequestQueueElement> queue = new LinkedBlockingQueue<>();

    @Override
    public RequestQueueElement peek() {
        return queue.peek();
    }

    @Override
    public boolean offer(RequestQueueElement element) {
        try {
            // LinkedBlockingQueue rejects null with a NullPointerException, so a null element
            // makes offer return false.
            return queue.offer(element);
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public RequestQueueElement poll() {
        return queue.poll();
    }
}
