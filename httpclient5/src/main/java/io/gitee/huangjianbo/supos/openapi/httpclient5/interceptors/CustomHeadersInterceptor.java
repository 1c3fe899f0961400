/*
 * Copies the common request headers built from the global configuration onto each outgoing
 * request.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5.interceptors;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.headers.CommonHeaders;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;

import java.io.IOException;

import org.apache.hc.core5.http.EntityDetails;
import org.apache.hc.core5.http.HttpException;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpRequestInterceptor;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.http.protocol.HttpContext;

public class CustomHeadersInterceptor implements HttpRequestInterceptor {

    private final SuposApiClientConfig globalConfig;

    public CustomHeadersInterceptor(SuposApiClientConfig globalConfig){
        this.globalConfig = globalConfig;
    }

    /**
     * A header that the request already carries, such as the caller's Accept-Language, is left as
     * it is.
     */
    @Override
    public void process(HttpRequest request, EntityDetails entity, HttpContext context) throws HttpException, IOException {
        // The headers are rebuilt by CommonHeaders on every request rather than cached. The
        // manager runs this interceptor before the authorization one, so the headers added here
        // are included when a signature is computed.
        HttpHeader httpHeader = CommonHeaders.getRequestHeaders(globalConfig);
        httpHeader.toMap().forEach((k,v) -> {
            if (!request.containsHeader(k)) {
                request.addHeader(new BasicHeader(k,v));
            }
        });

    }
}
