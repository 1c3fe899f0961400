/*
 * Content types the client can declare, each holding its exact header text. toString returns that
 * text, so a constant concatenates straight into a header, and MULTIPART_FORM_DATA_BOUNDARY needs
 * the boundary appended.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

/**
 * HTTP内容类型
 */
public enum HttpContentType {
    APPLICATION_JSON("application/json; charset=UTF-8"),
    TEXT_PLAIN("text/plain; charset=UTF-8"),
    APPLICATION_OCTET_STREAM("application/octet-stream"),
    /**
     * 多部分表单，其后紧跟边界值
     */
    MULTIPART_FORM_DATA_BOUNDARY("multipart/form-data; boundary=");

    private final String mimeType;

    HttpContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 获取MIME类型
     *
     * @return {@link String}
     */
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
