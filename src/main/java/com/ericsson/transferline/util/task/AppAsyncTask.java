/*
 * Wraps Android's AsyncTask so each stage is supplied as a callback instead of by subclassing. A
 * Builder fills the private callback fields of one task and then starts it. doInBackground runs
 * the background callback with the task itself as the progress publisher. showProgress forwards to
 * publishProgress, and the platform then calls onProgressUpdate on the UI thread. Every stage is
 * optional, and result delivery is skipped when an optional view check reports inactive.
 */
package com.ericsson.transferline.util.task;

import android.os.AsyncTask;

/**
 * 根据业务进行的扩展的AsyncTask
 */
public class AppAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
        implements IPublishProgress<Progress> {
    /**
     * Without this callback the task does no background work and hands null to the post-execute
     * step.
     */
    private IDoInBackground<Params, Progress, Result> mDoInBackground;

    private IProgressUpdate<Progress> mProgressUpdate;

    private IPreExecute mPreExecute;

    private IPostExecute<Result> mPostExecute;

    /**
     * Null counts as active, so results are delivered whenever no view check is set.
     */
    private IIsViewActive mViewActive;

    @Override
    protected Result doInBackground(Params... params) {
        // Passes this task as the IPublishProgress, so the background callback can report progress
        // through showProgress while it runs off the UI thread.
        return mDoInBackground == null ? null : mDoInBackground.doInBackground(this, params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mPreExecute != null) {
            mPreExecute.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Only result delivery is gated by the view check; the pre-execute and progress callbacks
        // run regardless of it.
        if (mPostExecute != null && (mViewActive == null || mViewActive.isViewActive())) {
            mPostExecute.onPostExecute(result);
        }
    }

    /**
     * Final, so progress values always reach the IProgressUpdate callback when one is set.
     */
    @Override
    protected final void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (mProgressUpdate != null) {
            mProgressUpdate.onProgressUpdate(values);
        }
    }

    /**
     * Bridges the public interface to the protected publishProgress, which queues the values for
     * onProgressUpdate.
     */
    @Override
    public void showProgress(Progress... values) {
        publishProgress(values);
    }

    /**
     * Uses plain execute, so the platform's default executor applies; AsyncTask allows one
     * execution per instance and throws IllegalStateException on a second call.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> start(Params... params) {
        return super.execute(params);
    }

    public static <Params, Progress, Result> Builder<Params, Progress, Result> newBuilder() {
        return new Builder<>();
    }

    public static class Builder<Params, Progress, Result> {
        /**
         * Each builder owns exactly one task, so all setters must run before start, and a builder
         * cannot start twice.
         */
        private final AppAsyncTask<Params, Progress, Result> mAsyncTask = new AppAsyncTask<>();

        public Builder<Params, Progress, Result> setPreExecute(IPreExecute execute) {
            mAsyncTask.mPreExecute = execute;
            return this;
        }

        public Builder<Params, Progress, Result> setProgressUpdate(IProgressUpdate<Progress> update) {
            mAsyncTask.mProgressUpdate = update;
            return this;
        }

        public Builder<Params, Progress, Result> setDoInBackground(IDoInBackground<Params, Progress, Result> background) {
            mAsyncTask.mDoInBackground = background;
            return this;
        }

        public Builder<Params, Progress, Result> setViewActive(IIsViewActive active) {
            mAsyncTask.mViewActive = active;
            return this;
        }

        public Builder<Params, Progress, Result> setPostExecute(IPostExecute<Result> execute) {
            mAsyncTask.mPostExecute = execute;
            return this;
        }

        @SafeVarargs
        public final AsyncTask<Params, Progress, Result> start(Params... params) {
            return mAsyncTask.start(params);
        }
    }
}
