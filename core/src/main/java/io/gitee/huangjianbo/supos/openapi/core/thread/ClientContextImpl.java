/*
 * Per-thread call settings kept as plain fields with setters and getters. The class has no
 * synchronization, so an instance shared across threads gives no visibility guarantees.
 */
package io.gitee.huangjianbo.supos.openapi.core.thread;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposEndpoint;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpLanguage;

/**
 * Plain per-thread settings created by ClientContextHolder; unset values stay null.
 */
public class ClientContextImpl implements ClientContext {

    /**
     * Every field starts null, and no setter rejects null, so passing null clears a value.
     */
    private String ticket;
    private String accessKey;
    private String secretKey;
    private String tenantId;
    private SuposEndpoint endpoint;
    private HttpLanguage language;

    /**
     * Removes the current thread's context from ClientContextHolder.
     */
    @Override
    public void close() {
        // Removal goes through the static holder, not this object, so close ends the settings of
        // whichever thread calls it while the fields here keep their values.
        ClientContextHolder.removeContext();
    }

    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    @Override
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public void setEndpoint(SuposEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public void setLanguage(HttpLanguage language) {
        this.language = language;
    }

    @Override
    public String getTicket() {
        return ticket;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public SuposEndpoint getEndpoint() {
        return endpoint;
    }

    @Override
    public HttpLanguage getLanguage() {
        return language;
    }
}
