/*
 * Base observer for network calls: it registers each subscription in a CompositeDisposable, turns
 * any error into a ResponThrowable through ExceptionHandler, and takes the subscription out of the
 * container when the stream ends. Subclasses supply onNext and onError(ResponThrowable).
 */
package com.calvivan.adt.net.base;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/*
网络层Subscriber：收到的已是解包后的数据，失败统一转为ResponThrowable
 */
public abstract class BaseSubscriber<T> implements Observer<T> {
    private CompositeDisposable compositeDisposable;
    private Disposable mDisposable;

    public BaseSubscriber(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
        // A null container is replaced by a private one, so add and remove always work, though
        // nothing outside can then cancel the request.
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
    }

    public abstract void onError(ResponThrowable e);

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Kept in the screen's container, so leaving the screen cancels the request.
        mDisposable = d;
        compositeDisposable.add(mDisposable);
    }

    @Override
    public void onError(Throwable e) {
        // The subclass callback runs first; remove then disposes the finished subscription.
        onError(ExceptionHandler.handleException(e));
        compositeDisposable.remove(mDisposable);
    }

    @Override
    public void onComplete() {
        compositeDisposable.remove(mDisposable);
    }
}
