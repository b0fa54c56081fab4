/*
 * Process-wide mutable debug switch, off by default, read after failed reflective lookups.
 */
package app.acookie.api;

public final class DebugFlags {
    @SuppressWarnings("WeakerAccess")
    public static boolean enabled = false;
}
