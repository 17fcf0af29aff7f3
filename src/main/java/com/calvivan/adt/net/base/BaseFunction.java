/*
 * RxJava mapping function that unwraps a BaseResponse: when a fixed literal ends with the response
 * code the data is returned, otherwise a ResponThrowable with the code and message is rethrown
 * unchecked through Exceptions.propagate.
 */
package com.calvivan.adt.net.base;

import com.calvivan.adt.net.common.BaseResponse;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

//请求后台数据转换功能函数
public class BaseFunction<R> implements Function<BaseResponse<R>, R> {
    @Override
    public R apply(BaseResponse<R> response) throws Exception {
        if ("E00001".endsWith(response.getCode())) {
            return response.getData();
        } else {
            try {
                throw new ResponThrowable(response.getCode(), response.getMessage());
            } catch (ResponThrowable responThrowable) {
                throw Exceptions.propagate(responThrowable);
            }
        }
    }
}
