/*
 * Rx map step that turns an HttpResult into its payload or into an error.
 */
package com.raltelix.advert.httputils;

import rx.functions.Func1;

/**
 * 取出 data，code 不是 200 时抛出 HttpError
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> result) {
        if (result.getCode() != 200) {
            throw new HttpError(result.getCode(), result.getMsg());
        }
        // A 200 answer without data yields null, so subscribers must accept null.
        return result.getData();
    }
}
