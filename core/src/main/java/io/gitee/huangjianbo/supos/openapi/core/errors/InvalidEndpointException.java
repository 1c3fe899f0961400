/*
 * Exception for an unusable platform entry address, whose two constructors hand the message, and
 * the cause when given, unchanged to ApiClientException.
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

/**
 * <p> 平台入口地址错误
 *
 */
public class InvalidEndpointException extends ApiClientException {

    private static final long serialVersionUID = 2284625309474532917L;

    public InvalidEndpointException(String message) {
        super(message);
    }

    public InvalidEndpointException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
