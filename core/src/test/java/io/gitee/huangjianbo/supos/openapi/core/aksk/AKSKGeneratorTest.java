/*
 * Checks AKSKGenerator.sign against a canonical string built by hand and signed with the JDK's
 * HmacSHA256, so the expected value does not depend on HexUtils.
 */
package io.gitee.huangjianbo.supos.openapi.core.aksk;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AKSKGeneratorTest {

    private static String hmacHex(String canonical, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    void signsTheCanonicalQueryAndOnlyXMcHeadersSorted() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-MC-Date", "20240102T030405Z");
        headers.put("x-mc-Account", "a1");
        headers.put("X-Tenant-Id", "dt");
        // Traced from the call below: "post" is upper-cased. Query keys are lower-cased and
        // sorted, so "flag&B=2&a=1" becomes "a=1&b=2&flag=" and the bare key gets an empty value.
        // Only x-mc headers remain, with names lower-cased, sorted and joined as name:value with
        // ";", so X-Tenant-Id is dropped. Each part ends with a newline.
        String canonical = "POST\n/open-api/users\napplication/json\n"
                + "a=1&b=2&flag=\n"
                + "x-mc-account:a1;x-mc-date:20240102T030405Z\n";

        String signature = AKSKGenerator.sign("post", "/open-api/users", "application/json", headers, "flag&B=2&a=1", "ak", "sk");
        assertEquals("ak-" + hmacHex(canonical, "sk"), signature);
    }

    @Test
    void signsEmptyQueryAndHeaders() throws Exception {
        // An empty query and null headers leave two empty lines, hence the three newlines after
        // the content type.
        assertEquals("ak-" + hmacHex("GET\n/v\ntext/plain\n\n\n", "sk"),
                AKSKGenerator.sign("GET", "/v", "text/plain", null, "", "ak", "sk"));
    }

    @Test
    void refusesAnEmptySecretKey() {
        // The empty secret must surface as ApiClientException. hmacHex could not produce an
        // expected value here, because SecretKeySpec rejects an empty key.
        assertThrows(ApiClientException.class, () -> AKSKGenerator.sign("GET", "/v", "text/plain", null, "", "ak", ""));
    }
}
