/*
 * Runs each public call of the client from SuposApiClientFactory against SuposStubServer on a free
 * local port. startStub must set the system properties before SuposApiClientConfig.of() reads
 * them. The stub and client are static, so users created by one test stay visible to others.
 * Several assertions rely on per-thread settings such as ticket, tenant, language and endpoint
 * applying to the next call only, so a later call without them behaves as if they were never set.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5;

import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;

import io.gitee.huangjianbo.supos.openapi.core.SuposApiClient;
import io.gitee.huangjianbo.supos.openapi.core.SuposApiClientFactory;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposEndpoint;
import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidResponseException;
import io.gitee.huangjianbo.supos.openapi.core.headers.CommonHeaders;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpGetPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpMethod;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPostPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.FormParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.HeaderParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.PathParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.QueryParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RList;
import io.gitee.huangjianbo.supos.openapi.core.http.response.ListResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.PageResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.Result;
import io.gitee.huangjianbo.supos.openapi.stubs.SuposStubServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job of the SDK through SuposApiClientFactory, against the stand-in from stubs/ on a free
 * port of 127.0.0.1.
 */
class HttpClient5SuposApiClientTest {
    /**
     * POST template for creating users, with the User's public fields as the body.
     */
    private static final HttpPath USERS = HttpPath.of("/open-api/auth/v2/users", HttpMethod.POST);
    /**
     * Template with the default method, whose {username} placeholder UserName fills.
     */
    private static final HttpPath USER = HttpPath.of("/open-api/auth/v2/users/{username}");

    private static SuposStubServer stub;
    /**
     * Built once in startStub and shared by every test.
     */
    private static SuposApiClient client;

    /**
     * The public fields form both the request body and the response mapping for User.class.
     */
    public static class User implements RequestArguments {
        public String username;
        public List<String> roles;

        static User of(String username, String... roles) {
            User user = new User();
            user.username = username;
            user.roles = Arrays.asList(roles);
            return user;
        }
    }

    static class UserName implements RequestArguments {
        /**
         * No name is given, so the field name username matches the {username} placeholder.
         */
        @PathParam
        private final String username;

        UserName(String username) {
            this.username = username;
        }
    }

    static class TenantUser implements RequestArguments {
        /**
         * Fills {resource} with "users", so the POST below reaches the ordinary users path.
         */
        @PathParam
        private final String resource = "users";
        /**
         * The space and "&" must be encoded for the value to survive as one query parameter.
         */
        @QueryParam(name = "source")
        private final String source = "测试 & test";
        @HeaderParam(name = "X-Tenant-Id")
        private final String tenant = "t-header";
        /**
         * This is the only unannotated field, so it forms the whole JSON body.
         */
        public final String username = "李 雷";
    }

    static class Page implements RequestArguments {
        /**
         * One item per page, so two existing users are enough for hasNext to be true.
         */
        @QueryParam
        private final Integer pageIndex = 1;
        @QueryParam
        private final Integer pageSize = 1;
    }

    static class Description implements RequestArguments {
        @FormParam
        private final String description = "中文描述";
    }

    @BeforeAll
    static void startStub() throws Exception {
        // Port 0 lets the OS pick a free port, and getPort reports the port actually bound. The
        // client's keys and ticket must match the values passed here.
        stub = SuposStubServer.start(0, "test-ak", "test-sk", "test-ticket");
        System.setProperty("SUPOS_ADDRESS", "http://127.0.0.1:" + stub.getPort());
        System.setProperty("SUPOS_APP_ID", "test-app");
        System.setProperty("SUPOS_APP_ACCOUNT_ID", "test-ak");
        System.setProperty("SUPOS_APP_SECRET_KEY", "test-sk");
        // Must follow the setProperty calls, because of() reads those properties.
        client = SuposApiClientFactory.getClient(SuposApiClientConfig.of());
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    private static User read(String username) {
        return client.callWithResponse(USER, new UserName(username), HttpHeader.of(), User.class);
    }

    @Test
    void factoryFindsHttpClient5ClientConfiguredFromSystemProperties() {
        assertInstanceOf(HttpClient5SuposApiClient.class, client);
        // The endpoint prints with the stub's actual port and no trailing slash.
        assertEquals("http://127.0.0.1:" + stub.getPort(), client.getGlobalConfig().getEndpoint().toString());
        assertEquals("test-app", client.getGlobalConfig().getAppId());
        assertEquals("test-sk", client.getGlobalConfig().getSecretKey());
    }

    @Test
    void getSupOSVersions() {
        // Passing requires the AK/SK signature to be accepted, and the stub answers with the same
        // version CommonHeaders reports.
        assertEquals(CommonHeaders.getBuildVersion(), client.getSupOSVersions().getVersion());
    }

    @Test
    void callWithResponseSendsPathQueryHeaderAndBody() {
        HttpPath path = HttpPath.of("/open-api/auth/v2/{resource}", HttpMethod.POST);
        // The tenant comes from the X-Tenant-Id header field, so the user is created in tenant
        // t-header.
        JSONObject answer = client.callWithResponse(path, new TenantUser(), HttpHeader.of(), JSONObject.class);
        assertEquals("李 雷", answer.getJSONObject("data").getString("username"));

        // read has no tenant field, so the tenant is set for this thread for that one call. The
        // name containing a space must round-trip through the path.
        client.tenantId("t-header");
        assertEquals("李 雷", read("李 雷").username);
    }

    @Test
    void callWithResponseForResultListResultAndPageResult() {
        Result<User> created = client.callWithResponseForResult(USERS, User.of("result-user", "管理员", "operator"), HttpHeader.of(), User.class);
        // Result exposes the server's code as well as the typed data.
        assertEquals(200, created.getCode());
        assertEquals("result-user", created.getData().username);
        // A second user, so the one-item page below has a next page.
        client.callWithResponseForResult(USERS, User.of("result-user-2"), HttpHeader.of(), User.class);

        HttpPath roles = HttpPath.of("/open-api/auth/v2/users/{username}/roles");
        // The roles come back in the order they were created with, including the non-ASCII name.
        ListResult<String> list = client.callWithResponseForListResult(roles, new UserName("result-user"), HttpHeader.of(), String.class);
        assertEquals(Arrays.asList("管理员", "operator"), list.getList());

        PageResult<User> page = client.callWithResponseForPageResult(HttpPath.of("/open-api/auth/v2/users"), new Page(), HttpHeader.of(), User.class);
        assertEquals(1, page.getList().size());
        assertEquals(1, page.getPagination().getPageSize());
        assertTrue(page.getPagination().hasNext());
    }

    @Test
    void callWithoutResponseAndByList() {
        RList<User> users = new RList<>();
        users.add(User.of("list-user-1"));
        users.add(User.of("list-user-2"));
        // The RList itself is the JSON body, so both users are created in one call.
        client.callWithoutResponseByList(USERS, users, HttpHeader.of());
        assertEquals("list-user-2", read("list-user-2").username);

        // The same template with DELETE, so the read afterwards fails because the user is gone.
        client.callWithoutResponse(HttpPath.of(USER.getPath(), HttpMethod.DELETE), new UserName("list-user-1"), HttpHeader.of());
        assertThrows(InvalidResponseException.class, () -> read("list-user-1"));
    }

    @Test
    void uploadWithFormField(@TempDir Path folder) throws Exception {
        // A file name with a space and non-ASCII characters must reach the server unchanged, and
        // the reported size must match the bytes written.
        File file = Files.write(folder.resolve("说明 1.txt"), "上传内容".getBytes(StandardCharsets.UTF_8)).toFile();
        JSONObject answer = client.upload(HttpPostPath.of("/open-api/files"), file, new Description(), HttpHeader.of(), JSONObject.class);
        assertEquals("说明 1.txt", answer.getString("name"));
        assertEquals(file.length(), answer.getLongValue("size"));
        assertEquals("中文描述", answer.getString("description"));
    }

    @Test
    void downloadToFile(@TempDir Path folder) throws Exception {
        // Zero and 0xff bytes make any text decoding on the way visible.
        byte[] content = {0, 1, 2, (byte) 0xff, 'x'};
        File file = Files.write(folder.resolve("data.bin"), content).toFile();
        // An upload with no form fields and no response type.
        client.upload(HttpPostPath.of("/open-api/files"), file, HttpHeader.of());

        // The "out" folder does not exist yet, so the download must create parent directories.
        File output = folder.resolve("out/data.bin").toFile();
        client.download(HttpGetPath.of("/open-api/files/data.bin"), output, HttpHeader.of());
        assertArrayEquals(content, Files.readAllBytes(output.toPath()));
    }

    @Test
    void signingWithKeysOrThreadTicketAndRefusingWrongSecret() {
        // a ticket set for the thread takes precedence over the (here wrong) secret key
        client.ticket("test-ticket").secretKey("wrong-sk");
        assertEquals(CommonHeaders.getBuildVersion(), client.getSupOSVersions().getVersion());

        // The ticket was used up by the previous call, so the wrong secret now yields 401.
        client.secretKey("wrong-sk");
        InvalidResponseException refused = assertThrows(InvalidResponseException.class, client::getSupOSVersions);
        assertEquals(401, refused.getStatusCode());

        // The ticket's value is checked, not just its presence, so a wrong ticket is also refused
        // with 401.
        client.ticket("wrong-ticket");
        assertEquals(401, assertThrows(InvalidResponseException.class, client::getSupOSVersions).getStatusCode());
    }

    @Test
    void threadEndpointServesWithoutAGlobalEndpoint() {
        // Built directly rather than through the factory, so it is separate from the static
        // client.
        HttpClient5SuposApiClient own = new HttpClient5SuposApiClient();
        // SuposEndpoint.of() has no address and cannot form a URI, so the call works only through
        // the thread endpoint, while of() still picks up the keys from the system properties.
        own.setGlobalConfig(SuposApiClientConfig.of().endpoint(SuposEndpoint.of()));
        own.endpoint(SuposEndpoint.of("127.0.0.1", stub.getPort()));
        assertEquals(CommonHeaders.getBuildVersion(), own.getSupOSVersions().getVersion());
    }

    @Test
    void threadTenantAndLanguageReachTheServer() {
        // tenantId returns the client, so the tenant applies to this create only.
        client.tenantId("t9").callWithoutResponse(USERS, User.of("tenant-user"), HttpHeader.of());
        // Without the tenant the user is not found, and with no language set the server answers in
        // Chinese.
        InvalidResponseException chinese = assertThrows(InvalidResponseException.class, () -> read("tenant-user"));
        assertTrue(chinese.getErrorResponse().getMessage().startsWith("用户不存在"));

        client.tenantId("t9");
        assertEquals("tenant-user", read("tenant-user").username);

        // Locale.US makes the next call's error message English, and that call again has no
        // tenant, so it fails the same way.
        client.language(Locale.US);
        InvalidResponseException english = assertThrows(InvalidResponseException.class, () -> read("tenant-user"));
        assertTrue(english.getErrorResponse().getMessage().startsWith("User not found"));
    }

    @Test
    void failureStatusSurfacesAsInvalidResponseException(@TempDir Path folder) throws Exception {
        InvalidResponseException notFound = assertThrows(InvalidResponseException.class, () -> read("nobody"));
        assertEquals(404, notFound.getStatusCode());
        assertEquals("USER_NOT_FOUND", notFound.getErrorResponse().getCode());
        // The error body's code and targetService arrive through getErrorResponse alongside the
        // status.
        assertEquals("supos-stand-in", notFound.getErrorResponse().getTargetService());

        File output = folder.resolve("missing.bin").toFile();
        // A failed download also yields the parsed error body.
        InvalidResponseException download = assertThrows(InvalidResponseException.class,
                () -> client.download(HttpGetPath.of("/open-api/files/missing.bin"), output, HttpHeader.of()));
        assertEquals("FILE_NOT_FOUND", download.getErrorResponse().getCode());

        // a gateway's HTML error page, reached through an endpoint set for this thread
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers 502 with an HTML page instead of an error JSON, and the status code
        // must still reach the exception.
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            // Only this thread's endpoint points at the gateway, and the finally block stops the
            // gateway whatever the outcome.
            client.endpoint(SuposEndpoint.of("127.0.0.1", gateway.getAddress().getPort()));
            InvalidResponseException badGateway = assertThrows(InvalidResponseException.class, client::getSupOSVersions);
            assertEquals(502, badGateway.getStatusCode());
        } finally {
            gateway.stop(0);
        }
    }
}
