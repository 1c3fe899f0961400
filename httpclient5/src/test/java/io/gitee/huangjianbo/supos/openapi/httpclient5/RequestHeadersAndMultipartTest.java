/*
 * Tests two parts of the HttpClient 5 client: the custom-headers interceptor and the multipart
 * request builder. The first test checks that the interceptor keeps an Accept-Language header the
 * request already carries and adds exactly one X-Tenant-Id. The second test builds, but never
 * sends, a file upload request. It then checks the part headers the body carries.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPostPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.EmptyArgs;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RFile;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContextWrapper;
import io.gitee.huangjianbo.supos.openapi.httpclient5.interceptors.CustomHeadersInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.hc.core5.http.message.BasicClassicHttpRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RequestHeadersAndMultipartTest {

    @Test
    void customHeadersLeaveAHeaderTheRequestCarries() throws Exception {
        BasicClassicHttpRequest request = new BasicClassicHttpRequest("GET", "/open-api/x");
        request.addHeader("Accept-Language", "en-us");
        // The entity details and context are passed as null, so this test relies on the
        // interceptor reading only the request and the config.
        new CustomHeadersInterceptor(SuposApiClientConfig.of()).process(request, null, null);
        // A count of one shows the interceptor did not add its own Accept-Language value beside
        // the one the request already had.
        assertEquals(1, request.getHeaders("Accept-Language").length);
        assertEquals("en-us", request.getFirstHeader("Accept-Language").getValue());
        // Even with an empty default config, the interceptor sets exactly one X-Tenant-Id.
        assertEquals(1, request.getHeaders("X-Tenant-Id").length);
    }

    @Test
    void multipartFilePartIsOctetStream(@TempDir Path folder) throws Exception {
        // The request is only built, never sent, so nothing has to listen on this endpoint.
        SuposApiClientConfig config = SuposApiClientConfig.of().endpoint("http://127.0.0.1:8080");
        HttpClient5SuposApiClient client = new HttpClient5SuposApiClient();
        client.setGlobalConfig(config);
        File file = Files.write(folder.resolve("a.txt"), new byte[]{'x'}).toFile();
        BasicClassicHttpRequest request = client.buildMultipartHttpRequest(new ClientContextWrapper(config),
                HttpPostPath.of("/open-api/files"), new RFile(file), EmptyArgs.getDefault(), HttpHeader.of());
        // The boundary is generated, so only the fixed prefix is compared.
        assertTrue(request.getFirstHeader("Content-Type").getValue().startsWith("multipart/form-data; boundary="));

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.getEntity().writeTo(body);
        // Matching exact CRLF-joined text shows that the file part's Content-Type line follows its
        // filename directly. The second argument prints the whole body if the check fails.
        assertTrue(body.toString("UTF-8").contains("filename=\"a.txt\"\r\nContent-Type: application/octet-stream\r\n"), body.toString("UTF-8"));
    }
}
