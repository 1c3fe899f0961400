/*
 * Mutable serializable wrapper for one list of R. The list is null until setList, which keeps the
 * given reference rather than a copy.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * 列表响应数据
 *
 * @param <R> 列表元素类型
 */
public class ListResult<R> implements Serializable {
    private static final long serialVersionUID = -4021829377036528510L;

    /**
     * 列表数据
     */
    private List<R> list;

    public List<R> getList() {
        return list;
    }

    public void setList(List<R> list) {
        this.list = list;
    }
}
