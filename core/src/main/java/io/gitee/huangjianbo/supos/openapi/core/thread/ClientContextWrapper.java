/*
 * Merges the calling thread's context with the global client configuration: each getter returns
 * the thread's value when one is set and otherwise the global default. The thread's context is
 * captured once in the constructor, and all setters write into that captured instance. close
 * removes the thread-local entry, so later lookups on this thread start from a new context.
 */
package io.gitee.huangjianbo.supos.openapi.core.thread;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.config.SuposEndpoint;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpLanguage;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

public class ClientContextWrapper implements ClientContext {

    private final ClientContext context;
    private final SuposApiClientConfig globalConfig;

    /**
     * Must be constructed on the thread whose context is wanted. If the wrapper is later used from
     * another thread, it still reads and writes the context captured here.
     */
    public ClientContextWrapper(SuposApiClientConfig globalConfig) {
        this.context = ClientContextHolder.getContext();
        this.globalConfig = globalConfig;
    }

    @Override
    public void close() {
        // Removes only the current thread's entry; this wrapper keeps its reference to the
        // captured context.
        ClientContextHolder.removeContext();
    }

    @Override
    public String getTicket() {
        // Falls back to the global ticket whenever StringUtils.isNotEmpty is false for the
        // thread's value. Access key, secret key and tenant id follow the same rule.
        if (StringUtils.isNotEmpty(context.getTicket())) {
            return context.getTicket();
        }
        else {
            return globalConfig.getTicket();
        }
    }

    @Override
    public void setTicket(String ticket) {
        context.setTicket(ticket);
    }

    @Override
    public String getAccessKey() {
        if (StringUtils.isNotEmpty(context.getAccessKey())) {
            return context.getAccessKey();
        }
        else {
            return globalConfig.getAccessKey();
        }
    }

    @Override
    public void setAccessKey(String accessKey) {
        context.setAccessKey(accessKey);
    }

    @Override
    public String getSecretKey() {
        if (StringUtils.isNotEmpty(context.getSecretKey())) {
            return context.getSecretKey();
        }
        else {
            return globalConfig.getSecretKey();
        }
    }

    @Override
    public void setSecretKey(String secretKey) {
        context.setSecretKey(secretKey);
    }

    @Override
    public String getTenantId() {
        if (StringUtils.isNotEmpty(context.getTenantId())) {
            return context.getTenantId();
        }
        else {
            return globalConfig.getTenantId();
        }
    }

    @Override
    public void setTenantId(String tenantId) {
        context.setTenantId(tenantId);
    }

    @Override
    public SuposEndpoint getEndpoint() {
        // Endpoint and language fall back only on null, not on emptiness. The chosen endpoint is
        // validated on every read, so an invalid one fails here with whatever validate throws,
        // before it is used.
        if (context.getEndpoint() != null) {
            context.getEndpoint().validate();
            return context.getEndpoint();
        }
        else {
            globalConfig.getEndpoint().validate();
            return globalConfig.getEndpoint();
        }
    }

    @Override
    public void setEndpoint(SuposEndpoint endpoint) {
        context.setEndpoint(endpoint);
    }

    @Override
    public HttpLanguage getLanguage() {
        if (context.getLanguage() != null) {
            return context.getLanguage();
        }
        else {
            return globalConfig.getDefaultLanguage();
        }
    }

    @Override
    public void setLanguage(HttpLanguage language) {
        context.setLanguage(language);
    }
}
