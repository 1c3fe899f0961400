/*
 * Implements the supOS API client contract on the classic Apache HttpClient 5 API, and leaves
 * response reading to subclasses through five abstract execute methods. Every public call follows
 * the same path. It validates the arguments, opens a ClientContextWrapper from globalConfig and
 * fetches a client for the context's endpoint from the HttpClient5Manager. It then builds either a
 * JSON request or a multipart upload and passes it to the matching execute method. The config
 * handed to setGlobalConfig is shared by the manager and by each per-call context, and errors
 * leave as ApiClientException or InvalidArgumentsException.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5;

import io.gitee.huangjianbo.supos.openapi.core.SuposApiClient;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidArgumentsException;
import io.gitee.huangjianbo.supos.openapi.core.headers.CommonHeaders;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpContentType;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPostPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.MultipartFormDataPair;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RFile;
import io.gitee.huangjianbo.supos.openapi.core.http.response.ListResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.PageResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.Result;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContext;
import io.gitee.huangjianbo.supos.openapi.core.thread.ClientContextWrapper;
import io.gitee.huangjianbo.supos.openapi.httpclient5.httpclient.HttpClient5Manager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpDelete;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpOptions;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.entity.mime.ContentBody;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.HttpMultipartMode;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.entity.mime.StringBody;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicClassicHttpRequest;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.http.message.HeaderGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于HttpClient5的 {@link SuposApiClient} 接口实现
 *
 */
public abstract class AbstractHttpClient5SuposApiClient implements SuposApiClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHttpClient5SuposApiClient.class);

    /**
     * 接口客户端全局配置
     */
    protected SuposApiClientConfig globalConfig;

    /**
     * HttpClient客户端 接口管理
     */
    private final HttpClient5Manager httpClientManager;

    /**
     * Each instance registers its own JVM shutdown hook, which calls close on the manager when the
     * JVM exits. The hook thread holds a reference to this instance until then.
     */
    public AbstractHttpClient5SuposApiClient() {
        this.httpClientManager = new HttpClient5Manager();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            LOGGER.debug("Translation interface client instance when system exits");
            this.httpClientManager.close();
        }));
        LOGGER.debug("The initialization interface client instance is based on HttpClient5");
    }

    @Override
    public SuposApiClientConfig getGlobalConfig() {
        return this.globalConfig;
    }

    @Override
    public void setGlobalConfig(SuposApiClientConfig config) {
        // Both are kept in step because per-call contexts are built from the field, while HTTP
        // clients come from the manager, which receives the same config object.
        this.globalConfig = config;
        this.httpClientManager.setGlobalConfig(config);
    }

    /**
     * 获取HttpClient5客户端
     *
     * @param context {@link ClientContext}
     * @return {@link CloseableHttpClient}
     */
    protected CloseableHttpClient getHttpClient(ClientContext context) {
        // The client is looked up by the context's endpoint, which falls back to the global one.
        return this.httpClientManager.getClient(context.getEndpoint());
    }

    /**
     * 添加HTTP请求Header参数到请求中
     *
     * @param header {@link HttpHeader}
     * @param httpRequest {@link HeaderGroup}
     */
    protected void setHttpRequestHeaders(HttpHeader header, HeaderGroup httpRequest) {
        // A null or empty header adds nothing. addHeader appends rather than replaces, so a name
        // already present gains a second value instead of being overwritten.
        if (header != null && !header.isEmpty()) {
            header.toMap().forEach((k, v) -> {
                httpRequest.addHeader(new BasicHeader(k, v));
            });
        }
    }

    /**
     * 验证Http请求是否成功
     *
     * @param httpStatus HTTP状态码
     * @return 如果接口调用成功，则返回True，否则返回False
     */
    protected boolean isSuccess(int httpStatus) {
        // Integer division keeps only the status class: 204 / 100 = 2 counts as success, while 302
        // / 100 = 3 does not.
        return (httpStatus / 100) == 2;
    }

    /**
     * 验证Http请求是否失败
     *
     * @param httpStatus Http状态码
     * @return 如果Http请求失败，则返回True，否则返回False
     */
    protected boolean isFailure(int httpStatus) {
        // Only the 4xx and 5xx classes count, e.g. 404 / 100 = 4 and 503 / 100 = 5. Codes such as
        // 1xx or 3xx are neither success nor failure, and callers must handle that third case
        // themselves.
        return (httpStatus / 100) == 4 || (httpStatus / 100) == 5;
    }

    /**
     * 记录Http请求调试日志
     *
     * @param httpRequest {@link BasicClassicHttpRequest}
     * @param body 请求Body数据
     */
    private void log(BasicClassicHttpRequest httpRequest, String body) {
        // The check avoids walking the header array when debug output is off. When it is on, the
        // method line, every header and the whole body are each written on their own line,
        // prefixed with => for outgoing data.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("=> {} {}", httpRequest.getMethod(), httpRequest.getPath());
            Arrays.stream(httpRequest.getHeaders())
                .forEach(h -> {
                    LOGGER.debug("=> {}: {}", h.getName(), h.getValue());
                });
            LOGGER.debug("=> {}", body);
        }
    }

    /**
     * 记录Http响应调试日志
     *
     * @param response {@link ClassicHttpResponse}
     * @param body     响应Body数据
     */
    protected void log(ClassicHttpResponse response, String body) {
        // Mirrors the request logger for responses, prefixed with <=. The body is passed in as the
        // string the caller already read from the entity, since this method does not touch the
        // entity.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<= {}", response.getCode());
            Arrays.stream(response.getHeaders())
                .forEach(h -> {
                    LOGGER.debug("<= {}: {}", h.getName(), h.getValue());
                });
            LOGGER.debug("<= {}", body);
        }
    }

    /**
     * 构建HttpClient5请求
     *
     * @param context    {@link ClientContext}
     * @param path       {@link HttpPath}
     * @param args       {@link RequestArguments}
     * @param header {@link HttpHeader}
     * @return {@link BasicClassicHttpRequest}
     */
    protected BasicClassicHttpRequest buildHttpRequest(ClientContext context, HttpPath path, RequestArguments args, HttpHeader header) {
        // The URL is plain concatenation of the endpoint, the path with arguments applied and the
        // query string. No separator is inserted, so any slash or question mark between them must
        // come from the parts themselves.
        String url = context.getEndpoint().toString() + args.toHttpPath(path).toString() + args.toQueryString();
        String body = args.toBodyJsonString();

        BasicClassicHttpRequest httpRequest = null;
        // The HTTP method of the path picks the request class, while the URL and the body are
        // built the same way for every method.
        switch (path.getMethod()) {
            case GET: {
                httpRequest = new HttpGet(url);
                break;
            }
            case POST: {
                httpRequest = new HttpPost(url);
                break;
            }
            case PUT: {
                httpRequest = new HttpPut(url);
                break;
            }
            case DELETE: {
                httpRequest = new HttpDelete(url);
                break;
            }
            case OPTIONS: {
                httpRequest = new HttpOptions(url);
                break;
            }
        }

        // Caller headers go on first, then those derived from the arguments. Both are appended, so
        // a name set in both places is sent twice.
        setHttpRequestHeaders(header, httpRequest);
        setHttpRequestHeaders(args.toHeader(), httpRequest);
        // JSON becomes the default type only when neither source supplied a Content-Type. This
        // lets callers such as the download request override it through the header.
        if (!httpRequest.containsHeader(HttpHeaders.CONTENT_TYPE)) {
            httpRequest.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE,
                HttpContentType.APPLICATION_JSON.getMimeType()));
        }
        // A body is attached for every method, GET and DELETE included; the JSON is encoded as
        // UTF-8, as the default Content-Type says.
        httpRequest.setEntity(new StringEntity(body, StandardCharsets.UTF_8));

        // Logged before sending, so the debug output shows the request even if execution then
        // fails.
        log(httpRequest, body);

        return httpRequest;
    }

    @Override
    public <R, T extends RequestArguments> R callWithResponse(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
        // Arguments are validated before any context or connection is opened, and failing
        // validation throws InvalidArgumentsException straight away. Inside, try-with-resources
        // closes the context once execute has returned its fully parsed result. An
        // ApiClientException is rethrown unchanged so it is not wrapped a second time. Any other
        // exception, including an IOException from execute or a failure while closing the context,
        // is wrapped with the original as its cause.
        if (args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildHttpRequest(context, path, args, header);
                return execute(httpClient, httpRequest, clazz);
            } catch(ApiClientException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ApiClientException("Fail to call supOS service", ex);
            }
        } else {
            throw new InvalidArgumentsException("The request arguments is invalid");
        }
    }

    @Override
    public <R, T extends RequestArguments> Result<R> callWithResponseForResult(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
        // Same validate, context and error flow as callWithResponse, except that the response is
        // read into a Result whose payload type is clazz.
        if (args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildHttpRequest(context, path, args, header);
                return executeReturnResult(httpClient, httpRequest, clazz);
            } catch(ApiClientException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ApiClientException("Fail to call supOS service", ex);
            }
        } else {
            throw new InvalidArgumentsException("The request arguments is invalid");
        }
    }

    @Override
    public <R, T extends RequestArguments> ListResult<R> callWithResponseForListResult(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
        // As above, with the response read as a ListResult of clazz items.
        if (args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildHttpRequest(context, path, args, header);
                return executeReturnListResult(httpClient, httpRequest, clazz);
            } catch(ApiClientException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ApiClientException("Fail to call supOS service", ex);
            }
        } else {
            throw new InvalidArgumentsException("The request arguments is invalid");
        }
    }

    @Override
    public <R, T extends RequestArguments> PageResult<R> callWithResponseForPageResult(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
        // As above, with the response read as a PageResult of clazz items.
        if (args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildHttpRequest(context, path, args, header);
                return executeReturnPageResult(httpClient, httpRequest, clazz);
            } catch(ApiClientException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ApiClientException("Fail to call supOS service", ex);
            }
        } else {
            throw new InvalidArgumentsException("The request arguments is invalid");
        }
    }

    @Override
    public <T extends RequestArguments> void callWithoutResponse(HttpPath path, T args, HttpHeader header) {
        // As above, but no result is returned; only failures surface, as exceptions.
        if (args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildHttpRequest(context, path, args, header);
                execute(httpClient, httpRequest);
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
     * 构建HTTP文件上传请求
     *
     * @param context    {@link ClientContext}
     * @param path       {@link HttpPostPath}
     * @param file       {@link RFile}
     * @param args       {@link RequestArguments}
     * @param header {@link HttpHeader}
     * @return {@link BasicClassicHttpRequest}
     */
    protected BasicClassicHttpRequest buildMultipartHttpRequest(ClientContext context, HttpPostPath path, RFile file, RequestArguments args, HttpHeader header) {
        // The URL is built as in buildHttpRequest, but the request here is always a POST, whatever
        // method the path would otherwise suggest.
        String url = context.getEndpoint().toString() + args.toHttpPath(path).toString() + args.toQueryString();

        HttpPost httpPost = new HttpPost(url);
        // Caller and argument headers are appended first, so the Content-Type set below can
        // overwrite any they carried.
        setHttpRequestHeaders(header, httpPost);
        setHttpRequestHeaders(args.toHeader(), httpPost);

        HttpHeader contentTypeHeader = CommonHeaders.buildMultipartContentType();
        // setHeader replaces any Content-Type added above, so the multipart type with its boundary
        // wins over a JSON or other type from either header source.
        httpPost.setHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, contentTypeHeader.get(HttpHeaders.CONTENT_TYPE)));

        // The boundary is parsed from the very header value just set and given to the builder, so
        // the delimiters inside the body match the one the server reads from the header. Without
        // setBoundary the builder would generate its own random boundary, which would not match.
        ContentType contentType = ContentType.parse(contentTypeHeader.get(HttpHeaders.CONTENT_TYPE));
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.EXTENDED)
            .setBoundary(contentType.getParameter("boundary"));
        // A null or empty list adds no form fields. Otherwise each pair becomes a text part whose
        // content type is parsed from the pair's own MIME type, added in list order.
        List<MultipartFormDataPair> formData = args.toMultipartFormData();
        if (formData != null && !formData.isEmpty()) {
            formData.forEach(data -> {
                ContentType ct = ContentType.parse(data.getContentType().getMimeType());
                ContentBody body = new StringBody(data.getValue(), ct);
                entityBuilder.addPart(data.getName(), body);
            });
        }
        // The file part is sent as application/octet-stream, and is always named "file" after the
        // form fields.
        ContentBody fileBody = new FileBody(file.toFile(), ContentType.APPLICATION_OCTET_STREAM);
        entityBuilder.addPart("file", fileBody);
        httpPost.setEntity(entityBuilder.build());

        return httpPost;
    }

    @Override
    public <R, T extends RequestArguments> R upload(HttpPostPath path, RFile file, T args, HttpHeader header, Class<R> clazz) {
        // The file is checked first and && short-circuits, so the arguments are not validated when
        // the file is invalid. Errors are handled as in callWithResponse.
        if (file.validate() && args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildMultipartHttpRequest(context, path, file, args, header);
                return execute(httpClient, httpRequest, clazz);
            } catch(ApiClientException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ApiClientException("Fail to call supOS service", ex);
            }
        }

        // Reached only when validation fails, since the try block either returns or throws.
        throw new InvalidArgumentsException("The request arguments is invalid");
    }

    @Override
    public <T extends RequestArguments> void upload(HttpPostPath path, RFile file, T args, HttpHeader header) {
        // Same checks and error flow as the upload above, but the response body is not parsed into
        // a result.
        if (file.validate() && args.validate()) {
            try (ClientContext context = new ClientContextWrapper(this.globalConfig)) {
                CloseableHttpClient httpClient = getHttpClient(context);
                BasicClassicHttpRequest httpRequest = buildMultipartHttpRequest(context, path, file, args, header);
                execute(httpClient, httpRequest);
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
     * 执行HttpClient5请求
     *
     * @param httpClient {@link CloseableHttpClient}
     * @param httpRequest {@link BasicClassicHttpRequest}
     * @param clazz 响应消息类型
     * @return 响应结果对象
     * @param <R> 响应结果对象类型
     * @throws IOException 异常
     */
    protected abstract <R> R execute(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest, Class<R> clazz) throws IOException;

    /**
     * 执行HttpClient5请求
     *
     * @param httpClient {@link CloseableHttpClient}
     * @param httpRequest {@link BasicClassicHttpRequest}
     * @param clazz 响应消息类型
     * @return {@link Result<R>}
     * @param <R> 响应结果对象类型
     * @throws IOException 异常
     */
    protected abstract <R> Result<R> executeReturnResult(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest,  Class<R> clazz) throws IOException;

    /**
     * 执行HttpClient5请求
     *
     * @param httpClient {@link CloseableHttpClient}
     * @param httpRequest {@link BasicClassicHttpRequest}
     * @param clazz 响应消息类型
     * @return {@link ListResult<R>}
     * @param <R> 响应结果对象类型
     * @throws IOException 异常
     */
    protected abstract <R> ListResult<R> executeReturnListResult(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest,  Class<R> clazz)  throws IOException;

    /**
     * 执行HttpClient5请求
     *
     * @param httpClient {@link CloseableHttpClient}
     * @param httpRequest {@link BasicClassicHttpRequest}
     * @param clazz 响应消息类型
     * @return {@link PageResult<R>}
     * @param <R> 响应结果对象类型
     * @throws IOException 异常
     */
    protected abstract <R> PageResult<R>  executeReturnPageResult(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest,  Class<R> clazz) throws IOException;

    /**
     * 执行HttpClient5请求
     *
     * @param httpClient {@link CloseableHttpClient}
     * @param httpRequest {@link BasicClassicHttpRequest}
     * @throws IOException 异常
     */
    protected abstract void execute(CloseableHttpClient httpClient, BasicClassicHttpRequest httpRequest) throws IOException;
}
