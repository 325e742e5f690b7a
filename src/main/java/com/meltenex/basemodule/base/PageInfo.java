/*
 * Plain holder for one page of a paged list answer, filled field by field through its setters or
 * the public flag.
 */
package com.meltenex.basemodule.base;

import java.util.List;

/**
 * One page of a list answer: the items, whether a next page exists, the page count and the total
 * number of items.
 */
public class PageInfo<T> {

    private List<T> list;

    /**
     * Public as well as reachable through isHasNextPage and setHasNextPage; both ways reach the
     * same field.
     */
    public boolean hasNextPage;

    private int pages;

    private long total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
