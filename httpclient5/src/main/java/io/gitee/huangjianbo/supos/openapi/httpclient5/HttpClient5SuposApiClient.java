/*
 * Supplies the synchronous response handling for the abstract client and adds a file download
 * call. Each execute method passes httpClient.execute a handler lambda that reads the whole body
 * as UTF-8 text, or an empty string when there is no entity, and logs it. The handler then
 * branches on the status class: 2xx is parsed with fastjson2 into the requested type, 4xx and 5xx
 * go to rethrowInvalidResponseError, and any other status yields null. Because the library
 * releases the connection when the handler returns, all reading happens inside the lambda.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.TypeReference;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.errors.ErrorResponse;
import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidArgumentsException;
import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidResponseException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpContentType;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpGetPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;
import io.gitee.huangjianbo.supos.openapi.core.http.response.ListResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.PageResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.Result;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContext;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContextWrapper;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.message.BasicClassicHttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步调用API接口类
 *
 */
public class HttpClient5SuposApiClient extends AbstractHttpClient5SuposApiClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClient5SuposApiClient.class);

    public HttpClient5SuposApiClient() {
        super();
    }

    @Override
    protected <R> R execute(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest, Class<R> clazz) throws IOException {
        // The whole body is buffered into a string first, so it can be both logged and parsed from
        // one read of the entity.
        return httpClient.execute(httpRequest, response -> {
            int status = response.getCode();
            HttpEntity entity = response.getEntity();
            String body = "";
            if (entity != null) {
                body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }

            log(response, body);

            if (isSuccess(status)) {
                // IgnoreSetNullValue skips setters for JSON null values, so fields of the target
                // keep their defaults instead of being set to null.
                return JSON.parseObject(body, clazz, JSONReader.Feature.IgnoreSetNullValue);
            } else if (isFailure(status)) {
                rethrowInvalidResponseError(status, response.getReasonPhrase(), body);
            }

            // Statuses outside 2xx, 4xx and 5xx, such as 304, end here, and the caller receives
            // null.
            return null;
        });
    }

    @Override
    protected <R> Result<R> executeReturnResult(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest, Class<R> clazz) throws IOException {
        return httpClient.execute(httpRequest, response -> {
            int status = response.getCode();
            HttpEntity entity = response.getEntity();
            String body = "";
            if (entity != null) {
                body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }

            log(response, body);

            if (isSuccess(status)) {
                // The anonymous TypeReference, given clazz as its type argument, fills in R at run
                // time. Without it, erasure would leave the Result payload untyped instead of
                // parsed as clazz.
                return JSON.parseObject(body, new TypeReference<Result<R>>(clazz) { }, JSONReader.Feature.IgnoreSetNullValue);
            } else if (isFailure(status)) {
                rethrowInvalidResponseError(status, response.getReasonPhrase(), body);
            }

            return null;
        });
    }

    @Override
    protected <R> ListResult<R> executeReturnListResult(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest, Class<R> clazz) throws IOException {
        return httpClient.execute(httpRequest, response -> {
            int status = response.getCode();
            HttpEntity entity = response.getEntity();
            String body = "";
            if (entity != null) {
                body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }

            log(response, body);

            if (isSuccess(status)) {
                // As in executeReturnResult, clazz fixes the type of the ListResult's items.
                return JSON.parseObject(body, new TypeReference<ListResult<R>>(clazz) { }, JSONReader.Feature.IgnoreSetNullValue);
            } else if (isFailure(status)) {
                rethrowInvalidResponseError(status, response.getReasonPhrase(), body);
            }

            return null;
        });
    }

    @Override
    protected <R> PageResult<R> executeReturnPageResult(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest, Class<R> clazz) throws IOException {
        return httpClient.execute(httpRequest, response -> {
            int status = response.getCode();
            HttpEntity entity = response.getEntity();
            String body = "";
            if (entity != null) {
                body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }

            log(response, body);

            if (isSuccess(status)) {
                // Same technique for PageResult, so each page element is parsed as clazz.
                return JSON.parseObject(body, new TypeReference<PageResult<R>>(clazz) { }, JSONReader.Feature.IgnoreSetNullValue);
            } else if (isFailure(status)) {
                rethrowInvalidResponseError(status, response.getReasonPhrase(), body);
            }

            return null;
        });
    }

    @Override
    protected void execute(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest) throws IOException {
        httpClient.execute(httpRequest, response -> {
            int status = response.getCode();
            HttpEntity entity = response.getEntity();
            String body = "";
            if (entity != null) {
                body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }

            log(response, body);

            // Only failure is checked. A 2xx body is read and logged but discarded, and 1xx or 3xx
            // statuses pass silently.
            if (isFailure(status)) {
                rethrowInvalidResponseError(status, response.getReasonPhrase(), body);
            }

            return null;
        });
    }

    /**
     * 下载文件
     *
     * @param path GET {@link HttpGetPath}
     * @param args {@link RequestArguments}
     * @param header {@link HttpHeader}
     * @param <T>  {@link RequestArguments}
     * @return {@link InputStream}
     */
    public <T extends RequestArguments> InputStream download(HttpGetPath path, T args, HttpHeader header) {
        // Follows the validate, context and error flow of the abstract client's calls, but handles
        // the response here rather than through an execute method.
        if (args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                // A null header is replaced by a new one. A header the caller passed in is
                // modified in place when Content-Type is added.
                if (header == null) {
                    header = HttpHeader.of();
                }
                // Setting octet-stream here stops buildHttpRequest from applying its JSON default,
                // while a Content-Type the caller already chose is kept.
                if (!header.containsKey(HttpHeaders.CONTENT_TYPE)) {
                    header.add(HttpHeaders.CONTENT_TYPE, HttpContentType.APPLICATION_OCTET_STREAM.getMimeType());
                }

                BasicClassicHttpRequest httpRequest = buildHttpRequest(context, path, args, header);

                return httpClient.execute(httpRequest, response -> {
                    int status = response.getCode();
                    HttpEntity entity =  response.getEntity();
                    if (isSuccess(status)) {
                        // An empty string is logged in place of the body because the content is
                        // binary, and the bytes are not read for logging.
                        log(response, "");
                        if (entity != null) {
                            // 响应处理结束后连接会被释放，先缓存响应内容
                            return new ByteArrayInputStream(EntityUtils.toByteArray(entity));
                        }
                    } else if (isFailure(status)) {
                        String body = "";
                        if (entity != null) {
                            body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                        }

                        log(response, body);
                        rethrowInvalidResponseError(status, response.getReasonPhrase(), body);
                    }

                    // A 2xx response without an entity, or a status outside 2xx, 4xx and 5xx,
                    // returns null.
                    return null;
                });

            } catch(ApiClientException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ApiClientException("Fail to call supOS service", ex);
            }
        } else {
            throw new InvalidArgumentsException("The request arguments is invalid");
        }
    }

    /**
     * 根据失败响应抛出异常
     *
     * @param status HTTP状态码
     * @param reason 状态说明
     * @param body 响应Body数据
     */
    private void rethrowInvalidResponseError(int status, String reason, String body) {
        // Every failure is logged at error level with the status, the reason and the raw body
        // before anything is thrown.
        LOGGER.error("The request is failed, status={}, reason={}, response={}", status, reason, body);
        // An empty body skips parsing and goes straight to the reason-only exception below.
        if (StringUtils.isNotEmpty(body)) {
            // A body that is not JSON, such as a gateway's HTML page, falls back to the reason.
            ErrorResponse errorResponse = null;
            try {
                errorResponse = JSON.parseObject(body, ErrorResponse.class);
            } catch (JSONException ignored) {
            }
            // The parsed error is used only when it is non-null and passes its own validate check;
            // otherwise the reason phrase is used below.
            if (errorResponse != null && errorResponse.validate()) {
                throw new InvalidResponseException(status, errorResponse);
            }
        }

        // Reached for an empty body, a body that fails to parse, or an ErrorResponse that fails
        // validation. Only the status and the reason phrase are carried.
        throw new InvalidResponseException(status, reason);
    }
}
