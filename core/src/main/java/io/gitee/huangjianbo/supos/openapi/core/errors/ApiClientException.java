/*
 * Unchecked base exception for the client; every other exception class in these files extends it,
 * so callers can catch client failures through one type without declaring it.
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

/**
 * <p> 所有抛出异常的基类
 *
 */
public class ApiClientException extends RuntimeException {

    private static final long serialVersionUID = 3906862706315901443L;

    public ApiClientException() {

    }

    public ApiClientException(String message) {
        super(message);
    }

    public ApiClientException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
