/*
 * Fixes the method to POST; like the GET subclass, its factory passes the path on without an
 * emptiness check.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

/**
 * HTTP POST路径
 */
public class HttpPostPath extends HttpPath {
    private HttpPostPath(String path) {
        super(path, HttpMethod.POST);
    }

    /**
     * POST路径
     *
     * @return {@link HttpPostPath}
     */
    public static HttpPostPath of(String path) {
        return new HttpPostPath(path);
    }
}
