package io.gitee.huangjianbo.supos.openapi.core.http;

/**
 * 超文本传输协议
 */
public enum HttpScheme {
    /**
     * HTTP
     */
    HTTP,
    /**
     * HTTPS
     */
    HTTPS
}
