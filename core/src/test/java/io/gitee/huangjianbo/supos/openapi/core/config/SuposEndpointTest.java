/*
 * Checks how SuposEndpoint and SuposApiClientConfig.endpoint turn addresses into endpoints,
 * including the default port and the errors for unusable addresses.
 */
package io.gitee.huangjianbo.supos.openapi.core.config;

import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidEndpointException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpScheme;

import java.net.URI;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SuposEndpointTest {

    @Test
    void missingPortFallsBackToTheDefault() {
        // With no port in the URI the scheme is kept and port 8080 is filled in, while an explicit
        // port such as 9000 is kept as given.
        SuposEndpoint endpoint = SuposEndpoint.of(URI.create("https://127.0.0.1"));
        assertEquals(HttpScheme.HTTPS, endpoint.getScheme());
        assertEquals("https://127.0.0.1:8080", endpoint.toString());
        assertEquals(URI.create("http://127.0.0.1:8080"), SuposApiClientConfig.of().endpoint("http://127.0.0.1").getEndpoint().toURI());
        assertEquals(9000, SuposApiClientConfig.of().endpoint("http://127.0.0.1:9000").getEndpoint().getPort());
    }

    @Test
    void badAddressesAreInvalidEndpoints() {
        // A space in the host makes the address unparsable, which is reported as
        // InvalidEndpointException.
        assertThrows(InvalidEndpointException.class, () -> SuposApiClientConfig.of().endpoint("http://bad host:80"));
        // The client test builds SuposEndpoint.of() without error, so the failure here comes from
        // toURI on an endpoint with no address.
        assertThrows(InvalidEndpointException.class, () -> SuposEndpoint.of().toURI());
    }
}
