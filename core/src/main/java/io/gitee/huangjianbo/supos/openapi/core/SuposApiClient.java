/*
 * Defines the client contract for the supOS open API. Abstract methods send a request described by
 * an HttpPath, RequestArguments and HttpHeader, and handle the reply in one of these ways: map it
 * to a class, to a Result, ListResult or PageResult wrapper, ignore it, or return it as a raw
 * InputStream. Default methods are thin adapters that supply EmptyArgs, wrap a File in RFile, or
 * pass list, set and map argument types through to the general calls. The fluent setters do not
 * touch the client itself: they write credentials, endpoint, tenant and language into the context
 * from ClientContextHolder and return this. The factory hands over global configuration through
 * the inherited setGlobalConfig.
 */
package io.gitee.huangjianbo.supos.openapi.core;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfigurer;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposEndpoint;
import io.gitee.huangjianbo.supos.openapi.core.entity.SuposVersion;
import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpGetPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpLanguage;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPostPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.EmptyArgs;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RFile;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RList;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RMap;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RSet;
import io.gitee.huangjianbo.supos.openapi.core.http.response.ListResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.PageResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.Result;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface SuposApiClient extends SuposApiClientConfigurer {

    /**
     * Like the other fluent setters below, this stores the value in ClientContextHolder's current
     * context and returns this, so calls such as client.ticket(t).tenantId(id) can be chained.
     */
    default SuposApiClient ticket(String ticket) {
        ClientContextHolder.getContext().setTicket(ticket);
        return this;
    }


    default SuposApiClient accessKey(String accessKey) {
        ClientContextHolder.getContext().setAccessKey(accessKey);
        return this;
    }


    default SuposApiClient secretKey(String secretKey) {
        ClientContextHolder.getContext().setSecretKey(secretKey);
        return this;
    }

    default SuposApiClient endpoint(SuposEndpoint endpoint) {
        ClientContextHolder.getContext().setEndpoint(endpoint);
        return this;
    }

    default SuposApiClient tenantId(String tenantId) {
        ClientContextHolder.getContext().setTenantId(tenantId);
        return this;
    }

    default SuposApiClient language(Locale locale) {
        // Converts the Locale through HttpLanguage.of and delegates to the HttpLanguage overload,
        // so both forms end in the same setLanguage call.
        return language(HttpLanguage.of(locale));
    }

    default SuposApiClient language(HttpLanguage language) {
        ClientContextHolder.getContext().setLanguage(language);
        return this;
    }

    <R, T extends RequestArguments> R callWithResponse(HttpPath path, T args, HttpHeader header, Class<R> clazz);

    <R, T extends RequestArguments> Result<R> callWithResponseForResult(HttpPath path, T args, HttpHeader header, Class<R> clazz);

    <R, T extends RequestArguments> ListResult<R> callWithResponseForListResult(HttpPath path, T args, HttpHeader header, Class<R> clazz);

    <R, T extends RequestArguments> PageResult<R> callWithResponseForPageResult(HttpPath path, T args, HttpHeader header, Class<R> clazz);

    /**
     * Sends the shared EmptyArgs.getDefault() instance for endpoints that take no arguments.
     */
    default <R> R callWithResponseNoArgs(HttpPath path, HttpHeader header, Class<R> clazz) {
        return callWithResponse(path, EmptyArgs.getDefault(), header, clazz);
    }

    /**
     * The list, set and map variants add no behaviour: they forward unchanged to callWithResponse,
     * giving collection-typed arguments their own named entry points.
     */
    default <R, T extends RequestArguments> R callWithResponseByList(HttpPath path, RList<T> args, HttpHeader header, Class<R> clazz) {
        return callWithResponse(path, args, header, clazz);
    }

    default <R, T extends RequestArguments> R callWithResponseBySet(HttpPath path, RSet<T> args, HttpHeader header, Class<R> clazz) {
        return callWithResponse(path, args, header, clazz);
    }

    default <R, K, V> R callWithResponseByMap(HttpPath path, RMap<K, V> args, HttpHeader header, Class<R> clazz) {
        return callWithResponse(path, args, header, clazz);
    }

    <T extends RequestArguments> void callWithoutResponse(HttpPath path, T args, HttpHeader header);

    /**
     * The same empty-argument shortcut, for calls whose reply is not read.
     */
    default void callWithoutResponseNoArgs(HttpPath path, HttpHeader header) {
        callWithoutResponse(path, EmptyArgs.getDefault(), header);
    }

    default <T extends RequestArguments> void callWithoutResponseByList(HttpPath path, RList<T> args, HttpHeader header) {
        callWithoutResponse(path, args, header);
    }

    default <T extends RequestArguments> void callWithoutResponseBySet(HttpPath path, RSet<T> args, HttpHeader header) {
        callWithoutResponse(path, args, header);
    }

    default <K, V> void callWithoutResponseByMap(HttpPath path, RMap<K, V> args, HttpHeader header) {
        callWithoutResponse(path, args, header);
    }

    <R, T extends RequestArguments> R upload(HttpPostPath path, RFile file, T args, HttpHeader header, Class<R> clazz);

    /**
     * Overloads that take a java.io.File wrap it in a new RFile, and those without args supply
     * EmptyArgs. Each one therefore ends in the abstract RFile-and-args upload with the same
     * return style.
     */
    default <R, T extends RequestArguments> R upload(HttpPostPath path, File file, T args, HttpHeader header, Class<R> clazz) {
        return upload(path, new RFile(file), args, header, clazz);
    }

    default <R> R upload(HttpPostPath path, RFile file, HttpHeader header, Class<R> clazz) {
        return upload(path, file, EmptyArgs.getDefault(), header, clazz);
    }

    default <R> R upload(HttpPostPath path, File file, HttpHeader header, Class<R> clazz) {
        return upload(path, new RFile(file), EmptyArgs.getDefault(), header, clazz);
    }


    <T extends RequestArguments> void upload(HttpPostPath path, RFile file, T args, HttpHeader header);

    default <T extends RequestArguments> void upload(HttpPostPath path, File file, T args, HttpHeader header) {
        upload(path, new RFile(file), args, header);
    }

    default <T extends RequestArguments> void upload(HttpPostPath path, RFile file, HttpHeader header) {
        upload(path, file, EmptyArgs.getDefault(), header);
    }

    default <T extends RequestArguments> void upload(HttpPostPath path, File file, HttpHeader header) {
        upload(path, new RFile(file), header);
    }

    default <T extends RequestArguments> void download(HttpGetPath path, T args, File outputFile, HttpHeader header) {
        // An existing file is removed first. A delete that returns false aborts before any request
        // is made.
        if (outputFile.exists() && !outputFile.delete()) {
            throw new ApiClientException("Fail to delete exists file:" + outputFile.getPath());
        }
        File parent = outputFile.getParentFile();
        // Missing parent directories are created. A null parent means a bare file name resolved
        // against the working directory, so nothing needs creating.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new ApiClientException("Fail to create directories:" + outputFile.getParent());
        }

        // Both resources close automatically, the output stream first. Try-with-resources skips
        // closing a null InputStream.
        try (InputStream is = download(path, args, header);
             FileOutputStream os = new FileOutputStream(outputFile)
        ) {
            // The output file is already open at this point, so a null stream still leaves an
            // empty file at outputFile.
            if (is != null) {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read returns -1. Writing only the read count
                // keeps a short final chunk from adding stale buffer bytes.
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            }
        } catch (IOException exception) {
            // IOExceptions from opening, reading, writing or closing are rethrown as
            // ApiClientException with the target path.
            throw new ApiClientException("Fail to write file: " + outputFile.getPath(), exception);
        }
    }

    <T extends RequestArguments> InputStream download(HttpGetPath path, T args, HttpHeader header);

    default void download(HttpGetPath path, File outputFile, HttpHeader header) {
        download(path, EmptyArgs.getDefault(), outputFile, header);
    }

    default SuposVersion getSupOSVersions() {
        // Uses a fixed path, no arguments and an empty header from HttpHeader.of(), and maps the
        // reply body to SuposVersion.
        return callWithResponseNoArgs(HttpPath.of("/open-api/supos/config/v2/version"), HttpHeader.of(), SuposVersion.class);
    }
}
