package com.melvotra.android;

import org.json.JSONObject;

/**
 * JsonTransformer接口，定义JSON转换器的方法接口
 */
public interface JsonTransformer {

    /**
     * 将原始json进行转换,修改或者添加一些字段
     *
     * @param original 原始json对象
     * @return 原始或修改json对象
     */
    JSONObject transform(JSONObject original);
}
