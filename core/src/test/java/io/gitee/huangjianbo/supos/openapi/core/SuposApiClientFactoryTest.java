/*
 * Checks that SuposApiClientFactory does not hand out a client while another thread is still
 * configuring it. A starter thread calls getClient with config first. SlowConfigClient's
 * setGlobalConfig releases the latch and then sleeps before storing the config, and during that
 * window the main thread calls getClient with a second config. The test passes only if the second
 * caller receives the client carrying first, so the factory must block until configuration ends
 * and must not configure the client again.
 */
package io.gitee.huangjianbo.supos.openapi.core;

import io.gitee.huangjianbo.supos.openapi.core.config.SuposApiClientConfig;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpGetPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPostPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;
import io.gitee.huangjianbo.supos.openapi.core.http.request.types.RFile;
import io.gitee.huangjianbo.supos.openapi.core.http.response.ListResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.PageResult;
import io.gitee.huangjianbo.supos.openapi.core.http.response.Result;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

class SuposApiClientFactoryTest {

    /**
     * Counted down once, by the first setGlobalConfig. Being static, it is the only link between
     * the test thread and the client instance the factory creates.
     */
    private static final CountDownLatch CONFIGURING = new CountDownLatch(1);

    /**
     * Registered for ServiceLoader in this module's tests only; setGlobalConfig is slow so that a
     * second caller arrives while the first one is still configuring the client.
     */
    public static class SlowConfigClient implements SuposApiClient {
        private SuposApiClientConfig config;

        @Override
        public SuposApiClientConfig getGlobalConfig() {
            return config;
        }

        @Override
        public void setGlobalConfig(SuposApiClientConfig config) {
            // Counting down before the sleep lets the test thread proceed while config is still
            // null.
            CONFIGURING.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Stored last, so any getGlobalConfig call during the 300 ms sleep returns null and
            // would fail assertSame.
            this.config = config;
        }

        /**
         * The call methods return null or do nothing, because this test only exercises
         * configuration.
         */
        public <R, T extends RequestArguments> R callWithResponse(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
            return null;
        }

        public <R, T extends RequestArguments> Result<R> callWithResponseForResult(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
            return null;
        }

        public <R, T extends RequestArguments> ListResult<R> callWithResponseForListResult(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
            return null;
        }

        public <R, T extends RequestArguments> PageResult<R> callWithResponseForPageResult(HttpPath path, T args, HttpHeader header, Class<R> clazz) {
            return null;
        }

        public <T extends RequestArguments> void callWithoutResponse(HttpPath path, T args, HttpHeader header) {
        }

        public <R, T extends RequestArguments> R upload(HttpPostPath path, RFile file, T args, HttpHeader header, Class<R> clazz) {
            return null;
        }

        public <T extends RequestArguments> void upload(HttpPostPath path, RFile file, T args, HttpHeader header) {
        }

        public <T extends RequestArguments> InputStream download(HttpGetPath path, T args, HttpHeader header) {
            return null;
        }
    }

    @Test
    void concurrentCallerGetsTheClientOnlyOnceConfigured() throws Exception {
        SuposApiClientConfig first = SuposApiClientConfig.of();
        Thread starter = new Thread(() -> SuposApiClientFactory.getClient(first));
        starter.start();
        // Waiting here makes the second call happen during configuration; otherwise it could run
        // first and configure the client with its own config.
        CONFIGURING.await();
        SuposApiClient client = SuposApiClientFactory.getClient(SuposApiClientConfig.of());
        assertSame(first, client.getGlobalConfig());
        starter.join();
    }
}
