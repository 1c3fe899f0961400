/*
 * Builds and caches one pooled Apache HttpClient 5 client per host and port, and runs a background
 * task that prunes stale pooled connections. getClient creates a client the first time an endpoint
 * is used. It wires in timeouts and socket settings from the shared HttpClient5Config, plus two
 * header interceptors built from the global configuration, and records the client's pool so the
 * monitor started by the constructor can sweep it. close stops the monitor and shuts clients and
 * pools down at once.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5.httpclient;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposEndpoint;
import io.gitee.huangjianbo.supos.openapi.core.headers.CommonHeaders;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.httpclient5.error.BuildHttpClientException;
import io.gitee.huangjianbo.supos.openapi.httpclient5.interceptors.AuthorizationHeaderInterceptor;
import io.gitee.huangjianbo.supos.openapi.httpclient5.interceptors.CustomHeadersInterceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.HttpRoute;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.config.Registry;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.hc.core5.http.io.SocketConfig;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.io.CloseMode;
import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.apache.hc.core5.util.TimeValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpClient5Manager {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClient5Manager.class);

    //key = host:port, value=http client
    private final Map<String, CloseableHttpClient> CLIENTS = new ConcurrentHashMap<>();
    /**
     * Same host:port keys as CLIENTS, holding each client's pool so the monitor can sweep it and
     * close can shut it down separately.
     */
    private final Map<String, PoolingHttpClientConnectionManager> CLIENT_MANAGERS = new ConcurrentHashMap<>();

    /**
     * Static, so one config is shared by every manager. A config passed to setHttpClientConfig
     * affects clients built afterwards and the next idle sweep, not the timeouts of clients
     * already cached.
     */
    private static HttpClient5Config httpClientConfig = HttpClient5Config.createDefault();

    /**
     * Read when a client is built, for its interceptors and default headers, so it should be set
     * before the first getClient for an endpoint; cached clients keep the object they were built
     * with.
     */
    private SuposApiClientConfig globalConfig;
    private ScheduledExecutorService monitor;
    /**
     * Per instance, so every manager starts its own monitor once.
     */
    private volatile boolean initialized = false;

    public HttpClient5Manager() {
        initialize();
    }

    public static void setHttpClientConfig(HttpClient5Config httpClientConfig){
        HttpClient5Manager.httpClientConfig = httpClientConfig;
    }

    public void setGlobalConfig(SuposApiClientConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public CloseableHttpClient getClient(final SuposEndpoint endpoint) {
        endpoint.validate();
        final String key = endpoint.getHost() + ":" + endpoint.getPort();
        return CLIENTS.computeIfAbsent(key, (k) -> createHttpClient(k, endpoint));
    }

    private CloseableHttpClient createHttpClient(String key, SuposEndpoint endpoint) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContextBuilder.create().build();
        } catch (Exception e) {
            throw new BuildHttpClientException("Fail to build ssl context", e);
        }
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new SSLConnectionSocketFactory(sslContext))
                .build();

        HttpHost httpHost = new HttpHost(endpoint.getHost(), endpoint.getPort());

        // The configured connection timeout is applied as the time allowed to obtain a connection
        // from the pool, while the response timeout limits waiting for a response.
        RequestConfig requestConfig = RequestConfig.copy(RequestConfig.DEFAULT)
                .setContentCompressionEnabled(true)
                .setConnectionRequestTimeout(httpClientConfig.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .setResponseTimeout(httpClientConfig.getResponseTimeout(), TimeUnit.MILLISECONDS)
                .build();

        SocketConfig socketConfig = SocketConfig.copy(SocketConfig.DEFAULT)
                .setSoReuseAddress(true)
                .setTcpNoDelay(false)
                .setSoKeepAlive(false)
                .setSoTimeout(httpClientConfig.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .setRcvBufSize(httpClientConfig.getRcvBufSize())
                .setSndBufSize(httpClientConfig.getSndBufSize())
                .build();
        // Up to 200 connections in total and 200 on this endpoint's route, so one endpoint can use
        // the whole pool.
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
        manager.setMaxTotal(200);
        manager.setMaxPerRoute(new HttpRoute(httpHost), 200);
        manager.setDefaultMaxPerRoute(200);
        manager.setDefaultSocketConfig(socketConfig);

        // A shared connection manager is left open when the client closes, which is why close
        // shuts the pools down separately. Custom headers are added first and the authorization
        // header last, so the custom headers are already on the request when the authorization
        // header is computed.
        final CloseableHttpClient httpClient = HttpClients.custom()
                .setConnectionManagerShared(true)
                .setConnectionManager(manager)
                .setDefaultRequestConfig(requestConfig)
                .setDefaultHeaders(getDefaultHeaders())
                .setUserAgent("java-openapi-sdk " + CommonHeaders.getBuildVersion())
                .addRequestInterceptorFirst(new CustomHeadersInterceptor(globalConfig))
                .addRequestInterceptorLast(new AuthorizationHeaderInterceptor(globalConfig))
                .build();

        CLIENT_MANAGERS.put(key, manager);
        LOGGER.debug("Create the http client for {}", key);
        return httpClient;
    }

    /**
     * Converts the common default headers of the global configuration into HttpClient headers;
     * without a global configuration the client gets none.
     */
    private Collection<? extends Header> getDefaultHeaders() {
        if (globalConfig == null)
            return new ArrayList<>();

        HttpHeader headers = CommonHeaders.getDefaultHeaders(globalConfig);
        return headers.toMap().entrySet().stream().map(e -> new BasicHeader(e.getKey(), e.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * The flag makes every call after the first on the same manager do nothing. The sweep first
     * runs 5 seconds after start and then every 30 seconds. It closes expired connections and
     * those idle longer than maxIdleTime, which is read afresh on each run.
     */
    public void initialize() {
        if (!initialized) {
            initialized = true;
            LOGGER.debug("Go to initialize the connection pool monitor");
            monitor = Executors.newScheduledThreadPool(1);
            monitor.scheduleAtFixedRate(() -> {
                CLIENT_MANAGERS.forEach((k, v) -> {
                    //移除过期链接
                    v.closeExpired();

                    //移除空闲时间的链接
                    v.closeIdle(TimeValue.ofMilliseconds(httpClientConfig.getMaxIdleTime()));

                });
            }, 5, 30, TimeUnit.SECONDS);
        }

    }

    /**
     * Stops the monitor first so no further sweep is scheduled, then closes every cached client
     * and every pool immediately, without waiting for requests still in progress.
     */
    public void close() {
        if (initialized && monitor != null) {
            LOGGER.debug("Go to release the connection pool monitor");
            monitor.shutdownNow();
        }
        if (!CLIENTS.isEmpty()) {
            LOGGER.debug("Go to release the http clients");
            CLIENTS.forEach((k, v) -> v.close(CloseMode.IMMEDIATE));
        }
        if (!CLIENT_MANAGERS.isEmpty()) {
            LOGGER.debug("Go to release the connection pool");
            CLIENT_MANAGERS.forEach((k, v) -> v.close(CloseMode.IMMEDIATE));
        }
    }
}
