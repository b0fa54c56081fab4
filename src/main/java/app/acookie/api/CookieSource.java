/*
 * Supplies a CookieOutput holding a ready name=value cookie string or null.
 */
package app.acookie.api;

public interface CookieSource {
    CookieOutput getCookie();
}
