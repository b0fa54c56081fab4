/*
 * Supplies the stored cookie value alone, wrapped in a GetValueOutput.
 */
package app.acookie.api;

public interface CookieValueSource {
    public GetValueOutput getValue();
}
