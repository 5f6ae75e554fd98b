/*
 * Receives the values passed to showProgress, on the UI thread.
 */
package com.ericsson.transferline.util.task;

public interface IProgressUpdate<Progress> {
    void onProgressUpdate(Progress... values);
}
