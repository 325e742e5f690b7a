package com.meltenex.basemodule.http.func;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.ServerException;
import com.meltenex.basemodule.http.api.HttpResult;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * 服务端返回失败时抛出 ServerException，成功时取出 data
 */
public class ServerResponseFunc<T> implements Function<HttpResult<T>, T> {
    /**
     * A failed response becomes a ServerException carrying the server code and message, so it goes
     * down the error path and never reaches onNext.
     */
    @Override
    public T apply(@NonNull HttpResult<T> httpResult) {
        Logger.i(getClass().getName(), httpResult.isOk() + "====responseIsOk");
        if (!httpResult.isOk()) {
            throw new ServerException(httpResult.getCode(), httpResult.getMessage());
        }
        // On success only the data is passed on; an answer without data (String or Object typed)
        // gives "" instead, since the stream takes no null.
        return httpResult.getData() != null ? httpResult.getData() : (T) "";
    }
}
