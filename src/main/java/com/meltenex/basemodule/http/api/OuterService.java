package com.meltenex.basemodule.http.api;

/**
 * @Description 应用外请求接口
 */
public interface OuterService {
}
