/*
 * Receives the background result on the UI thread when it is delivered.
 */
package com.ericsson.transferline.util.task;

public interface IPostExecute<Result> {
    void onPostExecute(Result result);
}
