/*
 * Callback for the end of a clean and for the list of killed process names.
 */
package app.memory.process;

import java.util.List;

public interface KillCallback {
    void onFinished();

    void onProcessesKilled(List<String> list);
}
