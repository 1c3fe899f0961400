/*
 * Holds the paging metadata of a response: total count, page size and current page. The current
 * page is stored under three names, and every setter keeps the three equal. hasNext compares the
 * page count implied by total and pageSize with the current page.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.response;

import java.io.Serializable;

public final class Pagination implements Serializable {
    private static final long serialVersionUID = -8064217282736482657L;

    /**
     * The fields are Integer, but the setters take int, so the fields never become null.
     */
    private Integer total = 0;
    private Integer pageSize = 0;
    private Integer current = 1;
    private Integer pageIndex = 1;
    private Integer pageNo = 1;

    public Pagination() {}

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Setting any one of current, pageIndex or pageNo writes all three, so the getters agree
     * whichever name a response uses.
     */
    public void setCurrent(int current) {
        this.current = current;
        this.pageIndex = current;
        this.pageNo = current;
    }

    public int getCurrent() {
        return current;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        this.current = pageIndex;
        this.pageNo = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
        this.current = pageNo;
        this.pageIndex = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * The page count is ceil(total / pageSize). For example, total 25 and pageSize 10 give 3
     * pages, so current 2 has a next page and current 3 does not.
     */
    public boolean hasNext() {
        return Math.ceil(total.doubleValue() / pageSize.doubleValue()) > current.intValue();
    }

    
}
