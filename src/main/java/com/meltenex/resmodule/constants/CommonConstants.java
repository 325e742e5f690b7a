/*
 * Holds the default row count for one page of a paged list.
 */
package com.meltenex.resmodule.constants;

public class CommonConstants {
    /**
     * 分页列表默认行数
     */
    public static final int ROWS=15;
}
