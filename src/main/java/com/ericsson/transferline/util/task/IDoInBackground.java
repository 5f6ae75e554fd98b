/*
 * Background step that receives the progress publisher and the start parameters.
 */
package com.ericsson.transferline.util.task;

public interface IDoInBackground<Params, Progress, Result> {
    Result doInBackground(IPublishProgress<Progress> publishProgress, Params... params);
}
