/*
 * Base RxJava observer for Retrofit calls that return Response<T>, moving a MultipleStatusView
 * between loading, content, error and no-network states while subclasses handle the body in
 * onSuccess. onStart shows loading, onNext sends 2xx responses to onSuccess and the rest to
 * onFailure, onError picks a view by exception type, and onComplete picks the final view from
 * connectivity and the isFailed flag that onFailure sets.
 */
package com.ericsson.transferline.http;

import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.Log;

import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.http.exception.ServerException;
import com.ericsson.transferline.util.NetWorkUtil;

import io.reactivex.observers.ResourceObserver;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseObserver<T> extends ResourceObserver<Response<T>> {
    private static final String TAG = "BaseObserver";
    private MultipleStatusView statusView;
    private String mErrorMsg;
    private boolean isShowStatusView = true;
    /**
     * Set only by onFailure and read by onComplete; nothing clears it, so an instance serves a
     * single request.
     */
    private boolean isFailed;

    public abstract void onSuccess(T t);

    protected BaseObserver(MultipleStatusView statusView) {
        this.statusView = statusView;
    }

    protected BaseObserver(MultipleStatusView statusView, String errorMsg) {
        this.statusView = statusView;
        this.mErrorMsg = errorMsg;
    }

    protected BaseObserver(MultipleStatusView statusView, String errorMsg, boolean isShowLoading) {
        this.statusView = statusView;
        this.mErrorMsg = errorMsg;
        this.isShowStatusView = isShowLoading;
    }

    /**
     * Overrides must call super so that isFailed is set and the error view shown; onNext calls
     * this for non-2xx responses with the HTTP code and reason phrase.
     */
    @CallSuper
    public void onFailure(int code, String msg) {
       isFailed = true;
       statusView.showError();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        if (isShowStatusView) {
            statusView.showLoading();
        }
    }

    @Override
    public void onNext(Response<T> response) {
        Log.d(TAG, "onNext");
        // isSuccessful covers codes 200 to 299, so a 404 skips onSuccess and becomes
        // onFailure(404, message); body() can be null for a successful response such as 204.
        if(response.isSuccessful()) {
            onSuccess(response.body());
            if (isShowStatusView) {
                statusView.showContent();
            }
        } else {
            if (isShowStatusView) {
                statusView.showContent();
            }
            onFailure(response.code(), response.message());
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.d(TAG, "onError");
        // With a null statusView only the log line runs.
        if (statusView == null)  return;
        if (isShowStatusView) statusView.showContent();
        if (e instanceof HttpException) {
            statusView.showError();
            if (isShowStatusView) statusView.showNoNetwork();
        }  else if (e instanceof ServerException) {
            statusView.showError();
            if (isShowStatusView) statusView.showError();
        } else {
            if (!TextUtils.isEmpty(mErrorMsg)) statusView.showError();
            if (isShowStatusView) statusView.showError();
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
        // RxJava calls onComplete only when onError did not run; with no network the no-network
        // view replaces whatever onNext showed.
        if (!NetWorkUtil.isNetworkConnected()) {
            if (isShowStatusView) statusView.showNoNetwork();
        } else if (!isFailed) { // the error view set by onFailure stays
            statusView.showContent();
        }
    }
}
