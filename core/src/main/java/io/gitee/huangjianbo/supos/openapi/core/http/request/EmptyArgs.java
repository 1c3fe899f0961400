/*
 * Serves requests without parameters by overriding every reflective conversion of
 * RequestArguments: the defined path passes through unchanged, and the query, headers, body text
 * and form list are all empty. getDefault hands out one shared instance.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request;

import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 空参数
 */
public final class EmptyArgs implements RequestArguments {
    private static final long serialVersionUID = 3527850976383135733L;

    private static final EmptyArgs INSTANCE = new EmptyArgs();

    public static EmptyArgs getDefault() {
        return INSTANCE;
    }

    @Override
    public HttpPath toHttpPath(HttpPath definePath) {
        return definePath;
    }

    @Override
    public String toQueryString() {
        return "";
    }

    @Override
    public HttpHeader toHeader() {
        return HttpHeader.of();
    }

    @Override
    public String toBodyJsonString() {
        return "";
    }

    @Override
    public List<MultipartFormDataPair> toMultipartFormData() {
        // A new list per call, so callers may append without touching other requests.
        return new ArrayList<>();
    }
}
