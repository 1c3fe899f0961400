package io.gitee.huangjianbo.supos.openapi.core.http;

import io.gitee.huangjianbo.supos.openapi.core.enums.AuthorizationType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP头
 */
public class HttpHeader {
    /**
     * A ConcurrentHashMap rejects null keys and values, so add() with a null value throws instead
     * of storing it.
     */
    private final Map<String, String> HEADERS = new ConcurrentHashMap<>();

    private HttpHeader() {
    }

    /**
     * HTTP Headers
     *
     * @return {@link HttpHeader}
     */
    public static HttpHeader of() {
        return new HttpHeader();
    }

    /**
     * 从给定的键值对创建包含头信息的
     *
     * @param key   键
     * @param value 值
     * @return {@link HttpHeader}
     */
    public static HttpHeader of(String key, String value) {
        return of().add(key, value);
    }

    /**
     * HttpHeader 从 map 创建
     *
     * @param headers 头信息映射
     * @return {@link HttpHeader}
     */
    public static HttpHeader of(Map<String, String> headers) {
        return of().add(headers);
    }

    /**
     * 具有内容类型的 HttpHeader
     *
     * @param contentType 内容类型
     * @return {@link HttpHeader}
     */
    public static HttpHeader of(HttpContentType contentType) {
        return of("Content-Type", contentType.getMimeType());
    }

    /**
     * JSON 内容类型的 HTTP 标头
     *
     * @return {@link HttpHeader}
     */
    public static HttpHeader ofContentTypeWithJson() {
        return of(HttpContentType.APPLICATION_JSON);
    }

    /**
     * 获取内部持有的Map对象
     *
     * @return {@link Map}<{@link String}, {@link String}>
     */
    public Map<String, String> toMap() {
        // This returns the live internal map, so any change made through it alters this header.
        return HEADERS;
    }

    /**
     * 将名称/值对添加到对象实例中并返回
     *
     * @param key   键
     * @param value 值
     * @return {@link HttpHeader}
     */
    public HttpHeader add(String key, String value) {
        // Keys are matched exactly and are case-sensitive, and adding a key again overwrites the
        // earlier value, so the last write wins.
        HEADERS.put(key, value);
        return this;
    }

    /**
     * 将所有条目从给定映射添加到内部映射
     *
     * @param headers 头信息映射
     * @return {@link HttpHeader}
     */
    public HttpHeader add(Map<String, String> headers) {
        HEADERS.putAll(headers);
        return this;
    }

    /**
     * 使用内容类型添加头
     *
     * @param contentType 内容类型
     * @return {@link HttpHeader}
     */
    public HttpHeader add(HttpContentType contentType) {
        return add("Content-Type", contentType.getMimeType());
    }

    /**
     * 添加头与一种语言
     *
     * @param acceptLanguage 语言
     * @return {@link HttpHeader}
     */
    public HttpHeader add(HttpLanguage acceptLanguage) {
        return add("Accept-Language", acceptLanguage.getAcceptLanguage());
    }

    /**
     * 用授权类型和授权添加头
     *
     * @param authType 授权类型
     * @param auth     授权
     * @return {@link HttpHeader}
     */
    public HttpHeader add(AuthorizationType authType, String auth) {
        // The scheme is the enum constant's name, followed by a single space and the credential.
        return add("Authorization", authType.name()+" "+auth);
    }

    /**
     * 如果头中包含一个键，则为真
     *
     * @param key 键
     * @return {@link boolean}
     */
    public boolean containsKey(String key) {
        return HEADERS.containsKey(key);
    }

    /**
     * 返回由指定键引用的值
     *
     * @param key 键
     * @return {@link String}
     */
    public String get(String key) {
        return HEADERS.get(key);
    }

    /**
     * 是头空
     *
     * @return {@link boolean}
     */
    public boolean isEmpty() {
        return HEADERS.isEmpty();
    }
}
