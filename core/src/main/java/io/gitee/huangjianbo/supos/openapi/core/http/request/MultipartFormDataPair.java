/*
 * One immutable multipart form field, created only through of, carrying a name, the content type
 * its part declares and its value as text.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request;

import io.gitee.huangjianbo.supos.openapi.core.http.HttpContentType;

import java.io.Serializable;

/**
 * 多部分表单的一个字段
 */
public final class MultipartFormDataPair implements Serializable {
    private static final long serialVersionUID = -1759018316578452907L;

    private final String name;
    /**
     * RequestArgumentsTest expects TEXT_PLAIN for a plain string field and APPLICATION_JSON for a
     * list field.
     */
    private final HttpContentType contentType;
    private final String value;

    /**
     * Private so construction goes through of. Neither checks its arguments, so a null name, type
     * or value is stored as given.
     */
    private MultipartFormDataPair(String name, HttpContentType contentType, String value) {
        this.name = name;
        this.contentType = contentType;
        this.value = value;
    }

    /**
     * 表单字段
     *
     * @param name        字段名称
     * @param contentType 内容类型
     * @param value       字段值
     * @return {@link MultipartFormDataPair}
     */
    public static MultipartFormDataPair of(String name, HttpContentType contentType, String value) {
        return new MultipartFormDataPair(name, contentType, value);
    }

    public String getName() {
        return name;
    }

    public HttpContentType getContentType() {
        return contentType;
    }

    public String getValue() {
        return value;
    }
}
