/*
 * Runs on the UI thread before the background step begins.
 */
package com.ericsson.transferline.util.task;

public interface IPreExecute {
    void onPreExecute();
}
