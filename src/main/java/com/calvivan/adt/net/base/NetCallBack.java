/*
 * Callback pair for returning either a decoded result or a ResponThrowable failure.
 */
package com.calvivan.adt.net.base;

//网络层请求的后台数据返回接口
public interface NetCallBack<R> {

    public void onSuccess(R bean);

    public void onFail(ResponThrowable e);
}
