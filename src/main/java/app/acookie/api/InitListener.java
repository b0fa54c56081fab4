/*
 * Callback receiving the InitInput that carries the application context and debug flag.
 */
package app.acookie.api;

public interface InitListener {
    void onInit(InitInput init);
}
