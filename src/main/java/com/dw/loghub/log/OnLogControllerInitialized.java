/*
 * Callback that QbbLogHub.exportInit calls on the main thread with a ready LogController.
 */
package com.dw.loghub.log;

public interface OnLogControllerInitialized {
    void onLogControllerInitialized(LogController controller);
}
