/*
 * HTTP verbs a path can carry; HttpPath defaults to GET.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

/**
 * HTTP方法
 */
public enum HttpMethod {
    POST,
    PUT,
    /**
     * 删除
     */
    DELETE,
    /**
     * 得到
     */
    GET,
    OPTIONS
}
