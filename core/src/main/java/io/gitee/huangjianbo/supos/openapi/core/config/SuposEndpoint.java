/*
 * Describes the SUPOS gateway as scheme, host and port, defaulting to HTTP and 8080, and renders
 * it as a URL string or URI. The constructors are package-private, so outside code gets instances
 * from the of() factories. The fluent setters change one part at a time and return the same
 * object. toURI validates before building, so an endpoint without a host fails there instead of
 * yielding a URI.
 */
package io.gitee.huangjianbo.supos.openapi.core.config;

import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidEndpointException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpScheme;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.net.URI;

public class SuposEndpoint {

    private HttpScheme scheme = HttpScheme.HTTP;

    private String host;

    private Integer port = 8080;

    SuposEndpoint() {

    }

    SuposEndpoint(HttpScheme scheme, String host, Integer port) {
        // Every constructor and setter maps a null scheme or port back to HTTP or 8080, so only
        // host can end up null or empty.
        this.scheme = scheme != null ? scheme : HttpScheme.HTTP;
        this.host = host;
        this.port = port != null ? port : 8080;
    }

    SuposEndpoint(String host, Integer port) {
        this.host = host;
        this.port = port != null ? port : 8080;
    }

    SuposEndpoint(String host) {
        this.host = host;
    }

    public static SuposEndpoint of() {
        return new SuposEndpoint();
    }

    public static SuposEndpoint of(HttpScheme scheme, String host, Integer port) {
        return new SuposEndpoint(scheme, host, port);
    }

    public static SuposEndpoint of(String host, Integer port) {
        return new SuposEndpoint(host, port);
    }

    public static SuposEndpoint of(String host) {
        return new SuposEndpoint(host);
    }

    /**
     * The URI scheme is upper-cased to find the HttpScheme constant, so "http" maps to
     * HttpScheme.HTTP.
     */
    public static SuposEndpoint of(URI uri) {
        // getPort returns -1 when the URI has no explicit port; that falls back to the 8080
        // default, as a null port does.
        return of(HttpScheme.valueOf(uri.getScheme().toUpperCase()), uri.getHost(), uri.getPort() == -1 ? null : uri.getPort());
    }

    public SuposEndpoint scheme(HttpScheme scheme) {
        this.scheme = scheme != null ? scheme : HttpScheme.HTTP;
        return this;
    }

    public SuposEndpoint host(String host) {
        this.host = host;
        return this;
    }

    public SuposEndpoint port(Integer port) {
        this.port = port != null ? port : 8080;
        return this;
    }

    @Override
    public String toString() {
        return this.scheme.name().toLowerCase() + "://" + this.host + ":" + this.port;
    }

    public URI toURI() {
        this.validate();
        return URI.create(this.toString());
    }

    public HttpScheme getScheme() {
        return scheme;
    }

    public String getHttpScheme() {
        return this.scheme.name().toLowerCase();
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Given the null fallbacks above, in practice this rejects only a null or empty host; the
     * message embeds this endpoint's toString().
     */
    public void validate() {
        if (this.scheme == null || StringUtils.isEmpty(this.host) || this.port == null) {
            throw new InvalidEndpointException("The field of [scheme, host, port] must be not null: " + this);
        }
    }

}
