/*
 * Parses two hand-written server answers with Gson into HttpResult<PageInfo<String>> and reads the
 * fields back.
 */
package com.meltenex.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltenex.basemodule.http.api.HttpResult;

import org.junit.Test;

/**
 * A page answer of the server reads into PageInfo: the items, whether a next page exists, the
 * page count and the total.
 */
public class PageInfoTest {

    @Test
    public void pageAnswersReadIntoPageInfo() {
        String first = "{\"code\":0,\"message\":\"ok\",\"data\":{\"pageNum\":1,\"pageSize\":2,\"total\":3,\"pages\":2,"
                + "\"list\":[\"a\",\"b\"],\"hasNextPage\":true}}";
        // The last page has no message field; only its data fields are checked.
        String last = "{\"code\":0,\"data\":{\"pageNum\":2,\"pageSize\":2,\"total\":3,\"pages\":2,"
                + "\"list\":[\"c\"],\"hasNextPage\":false}}";
        // The anonymous subclass captures the full nested generic type for Gson, which a plain
        // class literal cannot carry.
        TypeToken<HttpResult<PageInfo<String>>> type = new TypeToken<HttpResult<PageInfo<String>>>() { };

        HttpResult<PageInfo<String>> one = new Gson().fromJson(first, type.getType());
        assertTrue(one.isOk());
        assertEquals(2, one.getData().getList().size());
        assertTrue(one.getData().isHasNextPage());
        // pages 2 and total 3 are read as given, not derived from the size of the list.
        assertEquals(2, one.getData().getPages());
        assertEquals(3, one.getData().getTotal());

        HttpResult<PageInfo<String>> two = new Gson().fromJson(last, type.getType());
        assertEquals("c", two.getData().getList().get(0));
        assertFalse(two.getData().isHasNextPage());
    }
}
