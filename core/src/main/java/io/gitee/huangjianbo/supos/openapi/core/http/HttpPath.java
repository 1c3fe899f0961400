/*
 * Pairs a request path with its HTTP method. The public factories throw ApiClientException for an
 * empty path or a null method, while the protected constructors used by subclasses check nothing.
 * toString adds a missing leading slash, so "users/{id}" prints as "/users/{id}", whereas getPath
 * returns the text unchanged.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

/**
 * HTTP路径
 */
public class HttpPath {
    /**
     * GET holds whenever the one-argument constructor is used.
     */
    private HttpMethod method = HttpMethod.GET;
    private final String path;

    protected HttpPath(String path) {
        this.path = path;
    }

    protected HttpPath(String path, HttpMethod method) {
        this.path = path;
        this.method = method;
    }

    public static HttpPath of(String path) {
        if (StringUtils.isEmpty(path)) {
            throw new ApiClientException("the http path must not be empty", new NullPointerException());
        }
        return new HttpPath(path);
    }

    public static HttpPath of(String path, HttpMethod method) {
        if (StringUtils.isEmpty(path)) {
            throw new ApiClientException("the http path must not be empty", new NullPointerException());
        }
        if (method == null) {
            throw new ApiClientException("the http method must not be null", new NullPointerException());
        }
        return new HttpPath(path, method);
    }

    @Override
    public String toString() {
        return path.startsWith("/") ? path : ("/" + path);
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }
}
