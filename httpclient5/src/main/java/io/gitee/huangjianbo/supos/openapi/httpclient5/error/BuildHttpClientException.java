/*
 * Signals that an HTTP client could not be built, such as when its SSL context fails; it adds only
 * two constructors to ApiClientException.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5.error;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;

public class BuildHttpClientException extends ApiClientException {

    private static final long serialVersionUID = -3371060838966938840L;

    public BuildHttpClientException(String message) {
        super(message);
    }

    public BuildHttpClientException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
