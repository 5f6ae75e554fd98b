package com.ericsson.transferline.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * The request runs on the io scheduler and its results arrive on the main thread, where the
     * callers touch views.
     */
    public static <T> ObservableTransformer<T, T> SchedulerTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
