/*
 * Lets background code send progress values to the UI thread.
 */
package com.ericsson.transferline.util.task;

public interface IPublishProgress<Progress> {
    void showProgress(Progress... values);
}
