/*
 * Mutable serializable page of results that pairs the current page's items with its Pagination.
 * Both start null, and setList keeps the caller's list reference, so later changes to that list
 * show through getList.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * 分页响应数据
 *
 * @param <R> 列表元素类型
 */
public class PageResult<R> implements Serializable {
    private static final long serialVersionUID = 2785590132504617468L;

    /**
     * 当前页数据
     */
    private List<R> list;

    /**
     * 分页信息
     */
    private Pagination pagination;

    public List<R> getList() {
        return list;
    }

    public void setList(List<R> list) {
        this.list = list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
