/*
 * Defines the per-thread request settings: ticket, access key, secret key, tenant id, endpoint and
 * language, each with a setter and a getter. It extends Closeable so a context can be opened in
 * try-with-resources and cleared when the block ends.
 */
package io.gitee.huangjianbo.supos.openapi.core.thread;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposEndpoint;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpLanguage;

import java.io.Closeable;

public interface ClientContext extends Closeable {

    void setTicket(String ticket);

    void setAccessKey(String accessKey);

    void setSecretKey(String secretKey);

    void setTenantId(String tenantId);

    void setEndpoint(SuposEndpoint endpoint);

    void setLanguage(HttpLanguage language);

    String getTicket();

    String getAccessKey();

    String getSecretKey();

    String getTenantId();

    SuposEndpoint getEndpoint();

    HttpLanguage getLanguage();

}
