/*
 * Supplies a transformer that subscribes to a request on the io scheduler and delivers its results
 * on the Android main thread.
 */
package com.calvivan.adt.net.base;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

//线程调度：请求在io线程，结果回到主线程
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
