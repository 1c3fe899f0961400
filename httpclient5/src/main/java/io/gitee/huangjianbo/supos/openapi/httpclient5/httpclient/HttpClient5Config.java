/*
 * Holds the pool, timeout and socket settings for the HTTP clients. Each value starts from a
 * built-in default, is replaced by an environment variable when one is set, and can then be
 * changed through chaining setters. HttpClient5Manager reads the getters when it builds a client
 * and on each idle-connection sweep.
 */
package io.gitee.huangjianbo.supos.openapi.httpclient5.httpclient;

public final class HttpClient5Config {

    /**
     * Names of the environment variables read once, in the constructor; each one feeds the field
     * of the same meaning below.
     */
    private static final String ENV_MAX_IDLE_TIME = "HTTP_MAX_IDLE_TIME";
    private static final String ENV_CONNECTION_TIMEOUT = "HTTP_CONNECTION_TIMEOUT";
    private static final String ENV_RESPONSE_TIMEOUT = "HTTP_RESPONSE_TIMEOUT";
    private static final String ENV_SOCKET_TIMEOUT = "HTTP_SOCKET_TIMEOUT";
    private static final String ENV_SOCKET_RECEIVE_BUFFER_SIZE = "HTTP_SOCKET_RECEIVE_BUFFER_SIZE";
    private static final String ENV_SOCKET_SEND_BUFFER_SIZE = "HTTP_SOCKET_SEND_BUFFER_SIZE";

    //毫秒，空闲时间
    private int maxIdleTime = 60000;
    //毫秒，请求超时
    private int connectionTimeout = 5000;
    //毫秒，响应超时
    private int responseTimeout = 60000;
    //毫秒，socket超时
    private int socketTimeout = 15000;

    /**
     * Socket receive and send buffer sizes, handed to the socket configuration of every pooled
     * connection.
     */
    private int rcvBufSize = 8192;
    private int sndBufSize = 8192;

    /**
     * Each default is turned into a string so getOrDefault can fall back to it. For example,
     * HTTP_CONNECTION_TIMEOUT=3000 gives 3000, while an unset variable keeps 5000. A non-numeric
     * value makes Integer.parseInt throw NumberFormatException, so construction fails.
     */
    private HttpClient5Config(){
        maxIdleTime = Integer.parseInt(System.getenv().getOrDefault(ENV_MAX_IDLE_TIME, Integer.toString(maxIdleTime)));
        connectionTimeout = Integer.parseInt(System.getenv().getOrDefault(ENV_CONNECTION_TIMEOUT, Integer.toString(connectionTimeout)));
        responseTimeout = Integer.parseInt(System.getenv().getOrDefault(ENV_RESPONSE_TIMEOUT, Integer.toString(responseTimeout)));
        socketTimeout = Integer.parseInt(System.getenv().getOrDefault(ENV_SOCKET_TIMEOUT, Integer.toString(socketTimeout)));
        rcvBufSize = Integer.parseInt(System.getenv().getOrDefault(ENV_SOCKET_RECEIVE_BUFFER_SIZE, Integer.toString(rcvBufSize)));
        sndBufSize = Integer.parseInt(System.getenv().getOrDefault(ENV_SOCKET_SEND_BUFFER_SIZE, Integer.toString(sndBufSize)));
    }

    public static HttpClient5Config createDefault(){
        return new HttpClient5Config();
    }

    /**
     * The setters take the value as given and return this for chaining; they override any value
     * read from the environment.
     */
    public HttpClient5Config maxIdleTime(int maxIdleTime){
        this.maxIdleTime = maxIdleTime;
        return this;
    }

    public HttpClient5Config connectionTimeout(int connectionTimeout){
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public HttpClient5Config responseTimeout(int responseTimeout){
        this.responseTimeout = responseTimeout;
        return this;
    }

    public HttpClient5Config socketTimeout(int socketTimeout){
        this.socketTimeout = socketTimeout;
        return this;
    }

    public HttpClient5Config rcvBufSize(int rcvBufSize){
        this.rcvBufSize = rcvBufSize;
        return this;
    }

    public HttpClient5Config sndBufSize(int sndBufSize){
        this.sndBufSize = sndBufSize;
        return this;
    }

    public int getMaxIdleTime() {
        return maxIdleTime;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getRcvBufSize() {
        return rcvBufSize;
    }

    public int getSndBufSize() {
        return sndBufSize;
    }
}
