/*
 * Adds an Authorization header to each outgoing request, choosing between a bearer ticket and a
 * computed signature. Each credential comes from the thread's ClientContext when that holds a
 * non-empty value, and otherwise from the global configuration. A ticket wins whenever one is
 * available. Only without one are the access and secret keys used to sign the method, path,
 * content type, headers and query string through AKSKGenerator.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5.interceptors;

import io.gitee.huangjianbo.supos.openapi.core.aksk.AKSKGenerator;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.enums.AuthorizationType;
import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContext;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContextHolder;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.hc.core5.http.EntityDetails;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpException;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpRequestInterceptor;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.hc.core5.net.URIBuilder;

/**
 * 添加认证请求头
 */
public class AuthorizationHeaderInterceptor implements HttpRequestInterceptor {

    private final SuposApiClientConfig globalConfig;

    public AuthorizationHeaderInterceptor(SuposApiClientConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    @Override
    public void process(HttpRequest request, EntityDetails entity, HttpContext context) throws HttpException, IOException {
        // The context may be null, and every later lookup checks for that before reading from it.
        ClientContext clientContext = ClientContextHolder.getContext();

        //优先使用ticket作为凭据
        String ticket = globalConfig.getTicket();
        if (clientContext != null && StringUtils.isNotEmpty(clientContext.getTicket())) {
            ticket = clientContext.getTicket();
        }
        if (StringUtils.isNotEmpty(ticket)) {
            // For example, a ticket abc yields the header value Bearer abc.
            String auth = AuthorizationType.Bearer.name() + " " + ticket;
            request.addHeader(new BasicHeader("Authorization", auth));
        } else {
            String ak = globalConfig.getAccessKey();
            if (clientContext != null && StringUtils.isNotEmpty(clientContext.getAccessKey())) {
                ak = clientContext.getAccessKey();
            }

            String sk = globalConfig.getSecretKey();
            if (clientContext != null && StringUtils.isNotEmpty(clientContext.getSecretKey())) {
                sk = clientContext.getSecretKey();
            }

            // Both keys must be non-empty after the fallback, or the request fails with
            // ApiClientException before any signing.
            if (StringUtils.isEmpty(ak) || StringUtils.isEmpty(sk)) {
                throw new ApiClientException("The access key or secret key must be not empty");
            }

            URIBuilder uriBuilder = null;
            try {
                // The request URI is parsed to get the path and query parameters to sign; a
                // malformed URI is rethrown as ApiClientException.
                uriBuilder = new URIBuilder(request.getUri());
            } catch (URISyntaxException e) {
                throw new ApiClientException("Fail to create signature authorization header", e);
            }

            String method = request.getMethod().toUpperCase();
            String path = uriBuilder.getPath();
            String contentType = request.getLastHeader("Content-Type").getValue();
            String queryParams = getQueryParamsString(uriBuilder.getQueryParams());
            // Every header already on the request is signed, including those added by interceptors
            // that ran earlier.
            Map<String, String> headers = getHeaders(request.getHeaders());
            String sign = AKSKGenerator.sign(method, path, contentType, headers, queryParams, ak, sk);
            request.addHeader(new BasicHeader("Authorization", AuthorizationType.Sign.name() + " " + sign));
        }
    }

    /**
     * Flattens the headers into a name-to-value map; when a name repeats, the later header's value
     * replaces the earlier one.
     */
    private Map<String, String> getHeaders(Header[] headers) {
        Map<String, String> result = new HashMap<>();
        if (headers != null && headers.length > 0) {
            Arrays.stream(headers).forEach(header -> {
                result.put(header.getName(), header.getValue());
            });
        }
        return result;
    }

    /**
     * Joins the query parameters in URI order as name=value separated by &, so a=1 and b=2 give
     * a=1&b=2; no parameters give an empty string.
     */
    private String getQueryParamsString(List<NameValuePair> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return "";
        }
        return StringUtils.join(pairs.stream().map(p -> p.getName() + "=" + p.getValue()).collect(Collectors.toList()), "&");
    }

}
