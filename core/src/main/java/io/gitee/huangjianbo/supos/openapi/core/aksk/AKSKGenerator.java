/*
 * Builds request signatures for access-key/secret-key authentication. sign joins the upper-cased
 * method, path, content type, a canonical query string and canonical headers with newlines. It
 * computes HMAC-SHA256 over that text, keyed by the secret key's UTF-8 bytes, and returns the
 * access key, a hyphen and the hex form of the MAC. Both private helpers lower-case names and sort
 * by name, so the same request yields the same text whatever order callers give parameters or
 * headers in.
 */
package io.gitee.huangjianbo.supos.openapi.core.aksk;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.tools.HexUtils;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AKSKGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AKSKGenerator.class);
    private static final String payload = "";
    private static final String HMAC_SHA256 = "HmacSHA256";

    public static String sign(String method,
                              String path,
                              String contentType,
                              Map<String, String> headers,
                              String queryParams,
                              String ak,
                              String sk) {

        String canonicalRequestString = method.toUpperCase() + '\n' +
                path + '\n' +
                contentType + '\n' +
                getCanonicalQueryString(queryParams) + '\n' +
                getCanonicalHeaders(headers) + '\n' +
                payload;

        // A new Mac is initialized on every call, so concurrent sign calls share no MAC state.
        Mac mac = getInitializedMac(HMAC_SHA256, sk);
        final byte[] encoded = mac.doFinal(canonicalRequestString.getBytes(StandardCharsets.UTF_8));
        // HMAC-SHA256 yields 32 bytes, so the signature looks like "myAk-" followed by the hex
        // encoding of those bytes.
        String signature = ak + '-' + HexUtils.encodeHexString(encoded);

        // The guard skips building the debug output when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("================= generating signature with AK/SK =================");
            LOGGER.debug("\n{}", canonicalRequestString);
            LOGGER.debug("-------------------------------------------------------------------");
            LOGGER.debug("{}", signature);
            LOGGER.debug("===================================================================");
        }

        return signature;
    }

    private static String getCanonicalHeaders(Map<String, String> headers) {
        // A null or empty map gives an empty header line in the canonical text.
        if (headers == null || headers.isEmpty()) {
            return "";
        }
        List<ParamNameValuePair> pairs = new ArrayList<>();
        // Only headers whose name starts with X-MC-, in any case, take part. For {X-MC-Nonce: n,
        // Content-Type: c, x-mc-A: a} the kept names are x-mc-a then x-mc-nonce after sorting,
        // joined by ";".
        headers.entrySet().stream().filter(kv -> kv.getKey().toUpperCase().startsWith("X-MC-")).forEach(kv -> {
            pairs.add(new ParamNameValuePair(kv.getKey().toLowerCase(), kv.getValue(), ":"));
        });
        return StringUtils.join(pairs.stream().sorted(Comparator.comparing(ParamNameValuePair::getName)).collect(Collectors.toList()), ";");
    }

    private static String getCanonicalQueryString(String queryParams) {
        if (StringUtils.isNotEmpty(queryParams)) {
            // Splits on every "&"; a parameter without "=" is paired with an empty value.
            String[] params = queryParams.split("&");
            List<ParamNameValuePair> pairs = new ArrayList<>();
            for (String param : params) {
                String[] nvs = param.split("=");
                // Names are lower-cased but values keep their case; after sorting, "B=2&a=1"
                // becomes "a=1&b=2".
                ParamNameValuePair pair = new ParamNameValuePair(nvs[0].toLowerCase(), nvs.length > 1 ? nvs[1] : "", "=");
                pairs.add(pair);
            }
            // Sorting compares names only, and Stream.sorted is stable on this ordered list, so
            // repeated names keep their original relative order.
            return StringUtils.join(pairs.stream().sorted(Comparator.comparing(ParamNameValuePair::getName)).collect(Collectors.toList()), "&");
        }
        return "";
    }

    public static Mac getInitializedMac(String algorithm, String key) {
        // Keys rejected by StringUtils.isEmpty stop here, before any Mac is created.
        if (StringUtils.isEmpty(key)) {
            throw new ApiClientException("The secret key must be not null", new IllegalArgumentException("Null key"));
        }

        try {
            // The secret key's UTF-8 bytes are used directly as the HMAC key.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm);

            Mac mac = Mac.getInstance(algorithm);
            mac.init(keySpec);

            return mac;
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Both checked exceptions are wrapped in ApiClientException, so callers of sign see
            // only unchecked errors.
            throw new ApiClientException("Fail to create algorithm instance with " + algorithm, new IllegalArgumentException(e));
        }
    }
}
