/*
 * Mutable serializable holder for the error code, message and target service of a failed call,
 * where validate decides whether those fields describe an error at all.
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.io.Serializable;

/**
 * <p> 接口调用失败时的响应信息
 *
 */
public class ErrorResponse implements Serializable {

    private static final long serialVersionUID = -2537414306497436108L;

    /**
     * 错误码
     */
    private String code;

    /**
     * 错误信息
     */
    private String message;

    /**
     * 出错的目标服务
     */
    private String targetService;

    /**
     * 响应中带有错误码或错误信息时才是有效的错误响应
     *
     * @return boolean
     */
    public boolean validate() {
        // Either field alone suffices, so a null code with message "x" gives true. targetService
        // never counts, and " " passes because isNotEmpty rejects only null and "".
        return StringUtils.isNotEmpty(code) || StringUtils.isNotEmpty(message);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTargetService() {
        return targetService;
    }

    public void setTargetService(String targetService) {
        this.targetService = targetService;
    }
}
