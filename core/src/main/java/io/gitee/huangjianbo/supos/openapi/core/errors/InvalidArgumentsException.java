/*
 * Unchecked ApiClientException for bad input arguments, with an optional cause that keeps the
 * original failure.
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

/**
 * <p> 输入参数错误
 *
 */
public class InvalidArgumentsException extends ApiClientException {

    private static final long serialVersionUID = -8616625938621316977L;

    public InvalidArgumentsException(String message) {
        super(message);
    }

    public InvalidArgumentsException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
