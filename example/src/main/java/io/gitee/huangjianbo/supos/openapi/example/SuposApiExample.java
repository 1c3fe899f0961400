/*
 * Runs the SDK end to end against a live supOS platform. It builds a client, prints the platform
 * version, creates a user, reads it back by path, lists a page, uploads and downloads a temporary
 * file, and shows how a failed call surfaces. One UserArgs class serves every call, and which of
 * its fields are sent depends on how they are set and annotated.
 */
package io.gitee.huangjianbo.supos.openapi.example;

import com.alibaba.fastjson2.JSONObject;

import io.gitee.huangjianbo.supos.openapi.core.SuposApiClient;
import io.gitee.huangjianbo.supos.openapi.core.SuposApiClientFactory;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidResponseException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpGetPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpMethod;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPostPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.FormParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.PathParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.QueryParam;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;
import io.gitee.huangjianbo.supos.openapi.core.http.response.PageResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.Result;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * <p> SDK示例：配置从系统属性 SUPOS_ADDRESS、SUPOS_APP_ID、SUPOS_APP_ACCOUNT_ID、SUPOS_APP_SECRET_KEY 读取
 *
 */
public final class SuposApiExample {

    /**
     * 用户：username和roles是请求体字段，username也是路径参数，其余是查询和表单参数
     */
    public static class UserArgs implements RequestArguments {
        private static final long serialVersionUID = 1L;

        /**
         * Unannotated public fields form the JSON body, and annotated fields are kept out of it,
         * as RequestArgumentsTest shows.
         */
        public String username;
        public List<String> roles;

        @PathParam(name = "username")
        private String pathName;

        /**
         * RequestArgumentsTest expects a null query field to be sent as "name=", so calls that
         * leave these unset still send empty pageIndex and pageSize.
         */
        @QueryParam
        private Integer pageIndex;

        @QueryParam
        private Integer pageSize;

        /**
         * Sent as a multipart field, and skipped whenever it is null.
         */
        @FormParam
        private String description;
    }

    public static void main(String[] args) {
        // The client's connection pool monitor is a non-daemon thread, so the example ends the JVM.
        try {
            run();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an error response, prints its stack trace and ends the JVM
            // with status 1.
            System.exit(1);
        }
        System.exit(0);
    }

    private static void run() throws IOException {
        // of() takes the address and keys from system properties, so they must be set before this
        // line runs.
        SuposApiClient client = SuposApiClientFactory.getClient(SuposApiClientConfig.of());
        System.out.println("supOS version: " + client.getSupOSVersions().getVersion());

        UserArgs user = new UserArgs();
        user.username = "zhangsan";
        user.roles = Arrays.asList("admin", "operator");
        // A POST with username and roles as the body. Result wraps the created user with the
        // server's code and message.
        Result<UserArgs> created = client.callWithResponseForResult(HttpPath.of("/open-api/auth/v2/users", HttpMethod.POST), user, HttpHeader.of(), UserArgs.class);
        System.out.println("created: " + created.getMessage() + ", " + created.getData().username);

        UserArgs byName = new UserArgs();
        byName.pathName = "zhangsan";
        // Only pathName is set, so {username} becomes "zhangsan" while the body fields stay null.
        UserArgs read = client.callWithResponse(HttpPath.of("/open-api/auth/v2/users/{username}"), byName, HttpHeader.of(), UserArgs.class);
        System.out.println("read: " + read.username + " " + read.roles);

        UserArgs page = new UserArgs();
        page.pageIndex = 1;
        page.pageSize = 10;
        PageResult<UserArgs> users = client.callWithResponseForPageResult(HttpPath.of("/open-api/auth/v2/users"), page, HttpHeader.of(), UserArgs.class);
        // getList holds this page's items, and the total and hasNext come from the server's
        // pagination.
        System.out.println("page: " + users.getList().size() + " of " + users.getPagination().getTotal() + ", next page: " + users.getPagination().hasNext());

        File folder = Files.createTempDirectory("supos-example").toFile();
        File upload = new File(folder, "example-upload.txt");
        Files.write(upload.toPath(), "hello supOS".getBytes(StandardCharsets.UTF_8));
        UserArgs form = new UserArgs();
        form.description = "example file";
        // The file travels as a multipart part with description as a further form field, and the
        // answer is kept as a raw JSONObject.
        JSONObject uploaded = client.upload(HttpPostPath.of("/open-api/files"), upload, form, HttpHeader.of(), JSONObject.class);
        System.out.println("uploaded: " + uploaded);

        File download = new File(folder, "example-download.txt");
        // Fetched by the uploaded file's name and written to a local file rather than returned as
        // a stream.
        client.download(HttpGetPath.of("/open-api/files/" + upload.getName()), download, HttpHeader.of());
        System.out.println("downloaded: " + new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8));

        byName.pathName = "nobody";
        try {
            // An error status surfaces as InvalidResponseException, while any other exception
            // still reaches main and exits with 1.
            client.callWithResponse(HttpPath.of("/open-api/auth/v2/users/{username}"), byName, HttpHeader.of(), UserArgs.class);
        } catch (InvalidResponseException e) {
            System.out.println("refused: " + e.getMessage());
        }
    }
}
