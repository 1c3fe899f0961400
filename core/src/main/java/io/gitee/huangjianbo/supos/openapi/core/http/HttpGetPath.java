/*
 * Fixes the method to GET; unlike HttpPath.of, the factory accepts an empty or null path without
 * checking.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

/**
 * HTTP GET路径
 */
public final class HttpGetPath extends HttpPath {
    private HttpGetPath(String path) {
        super(path, HttpMethod.GET);
    }

    /**
     * GET路径
     *
     * @return {@link HttpGetPath}
     */
    public static HttpGetPath of(String path) {
        return new HttpGetPath(path);
    }
}
