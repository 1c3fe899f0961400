/*
 * Mutable serializable envelope of a status code, a message and data of type R. code is a boxed
 * Integer that stays null when never set, so comparing it by unboxing to an int such as 200 would
 * throw NullPointerException.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.response;

import java.io.Serializable;

/**
 * 带状态码和消息的单个响应数据
 *
 * @param <R> 响应数据类型
 */
public class Result<R> implements Serializable {
    private static final long serialVersionUID = 6119427329815672209L;

    /**
     * 状态码
     */
    private Integer code;

    /**
     * 消息
     */
    private String message;

    /**
     * 响应数据
     */
    private R data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public R getData() {
        return data;
    }

    public void setData(R data) {
        this.data = data;
    }
}
