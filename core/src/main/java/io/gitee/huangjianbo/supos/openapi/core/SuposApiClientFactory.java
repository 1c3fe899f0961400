/*
 * Supplies one process-wide SuposApiClient, found through Java's ServiceLoader on first use and
 * cached in a volatile static field. Double-checked locking on LOCK builds only one instance under
 * concurrent first calls. The config is applied only then; later calls return the cached client
 * whatever config they pass.
 */
package io.gitee.huangjianbo.supos.openapi.core;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.errors.NotFoundApiClientException;

import java.util.ServiceLoader;

public final class SuposApiClientFactory {

    private static volatile SuposApiClient client;
    private static final Object LOCK = new Object();

    public static SuposApiClient getClient(SuposApiClientConfig config) {
        if (client == null) {
            synchronized (LOCK) {
                if (client == null) {
                    ServiceLoader<SuposApiClient> serviceLoader = ServiceLoader.load(SuposApiClient.class);
                    // With no registered implementation, NotFoundApiClientException is thrown and
                    // nothing is cached, so a later call searches again.
                    if (!serviceLoader.iterator().hasNext()) {
                        throw new NotFoundApiClientException();
                    }
                    SuposApiClient found = serviceLoader.iterator().next();
                    found.setGlobalConfig(config);
                    client = found;
                }
            }
        }
        return client;
    }
}
