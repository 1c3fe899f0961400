/*
 * Thrown when no SuposApiClient implementation is available; it takes no arguments and always
 * carries the same fixed message.
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

/**
 * <p> API代理类没有实现抛出的异常
 *
 */
public class NotFoundApiClientException extends ApiClientException {

    private static final long serialVersionUID = -8827185348285676660L;

    public NotFoundApiClientException() {
        super("No implementation of SuposApiClient could be found");
    }

}
