/*
 * Read-write holder for a single integer named priority.
 */
package app.acookie.api;

public interface ErrorCodeStore {
    int getPriority();
    void setPriority(int priority);
}
