/*
 * Non-instantiable constant holder whose BOUNDARY_CHARS lists the 62 ASCII digits and letters
 * usable in a multipart boundary.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

/**
 * HTTP头常量
 */
public final class HttpHeaders {

    private HttpHeaders() {

    }

    /**
     * 多部分表单边界可用的字符
     */
    public static final char[] BOUNDARY_CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
}
