/*
 * Builds the header sets that requests carry. getDefaultHeaders gives the service identity taken
 * from the client config. getRequestHeaders gives per-request headers, where the ClientContext
 * from ClientContextHolder, when present, overrides the config's language and tenant.
 * buildMultipartContentType makes a Content-Type with a newly randomised boundary on each call,
 * and getBuildVersion reads the library version from a class-path resource.
 */
package io.gitee.huangjianbo.supos.openapi.core.headers;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpContentType;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeaders;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContext;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContextHolder;
import io.gitee.huangjianbo.supos.openapi.core.tools.DateTimeUtils;
import io.gitee.huangjianbo.supos.openapi.core.tools.IdUtils;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;

/**
 * 通用头工具
 */
public final class CommonHeaders {
    /**
     * 获取构建版本
     *
     * @return {@link String}
     */
    public static String getBuildVersion() {
        // Each call reloads the resource; nothing is cached.
        Properties properties = new Properties();
        try (InputStream in = CommonHeaders.class.getClassLoader().getResourceAsStream("build-info.properties")) {
            // The version comes from the build-info.properties resource on the class path, and a
            // missing resource or "version" key yields "unknown".
            if (in != null) {
                properties.load(in);
            }
            return String.valueOf(properties.getOrDefault("version", "unknown"));
        } catch (IOException e) {
            return "unknown";
        }
    }

    public static HttpHeader getDefaultHeaders(SuposApiClientConfig config) {
        // HttpHeader keeps its entries in a ConcurrentHashMap, which rejects null values, so each
        // of these config values must be non-null.
        return HttpHeader.of()
                .add("X-Service-Name",config.getServiceName())
                .add("X-Service-Ip",config.getServiceIp())
                .add("X-Service-Id",config.getAppId());
    }

    public static HttpHeader getRequestHeaders(SuposApiClientConfig config) {
        ClientContext context = ClientContextHolder.getContext();
        HttpHeader httpHeader = HttpHeader.of();
        // The config language is written first so that the context value below, stored under the
        // same key, replaces it; a context without a language keeps the default.
        httpHeader.add("Accept-Language", config.getDefaultLanguage().getAcceptLanguage());
        if (context!=null &&context.getLanguage()!=null){
            httpHeader.add("Accept-Language", context.getLanguage().getAcceptLanguage());
        }
        httpHeader.add("X-Tenant-Id", config.getTenantId());
        // Unlike the language, the tenant override also needs a non-empty string, so an empty
        // context tenant keeps the config tenant.
        if (context!=null && StringUtils.isNotEmpty(context.getTenantId())){
            httpHeader.add("X-Tenant-Id", context.getTenantId());
        }
        httpHeader.add("X-MC-Date", DateTimeUtils.getSimpleUTC0());
        httpHeader.add("X-Trace-Id",Long.toString(IdUtils.getNanoId()));
        return httpHeader;
    }

    /**
     * 构建多部分内容标头
     *
     * @return {@link HttpHeader}
     */
    public static HttpHeader buildMultipartContentType() {
        StringBuilder sb = new StringBuilder("----WebKitFormBoundary");
        Random random = new Random();
        for (int i = 0; i < 15; i++) {
            // Fifteen picks, each an index in [0, BOUNDARY_CHARS.length), so the boundary differs
            // between calls.
            sb.append(HttpHeaders.BOUNDARY_CHARS[random.nextInt(HttpHeaders.BOUNDARY_CHARS.length)]);
        }
        String headerValue = HttpContentType.MULTIPART_FORM_DATA_BOUNDARY + "----WebKitFormBoundary" + sb.toString();
        return HttpHeader.of("Content-Type", headerValue);
    }
}
