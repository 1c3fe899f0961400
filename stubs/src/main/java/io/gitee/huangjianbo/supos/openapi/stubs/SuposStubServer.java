/*
 * A plain stand-in for the supOS platform, which can't be had here: it is not the platform. It
 * listens on 127.0.0.1 only and serves the few open API routes that the SDK's example and tests
 * call, keeps its data in memory per tenant (X-Tenant-Id) and computes every answer from the
 * request it received. Start: SuposStubServer <port> <accessKey> <secretKey> <ticket>; port 0 picks
 * a free one.
 */
package io.gitee.huangjianbo.supos.openapi.stubs;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.gitee.huangjianbo.supos.openapi.core.aksk.AKSKGenerator;
import io.gitee.huangjianbo.supos.openapi.core.headers.CommonHeaders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SuposStubServer {
    private static final String USERS = "/open-api/auth/v2/users";
    private static final String FILES = "/open-api/files/";

    private final HttpServer server;
    private final String accessKey;
    private final String secretKey;
    private final String ticket;
    // tenant -> username -> user; tenant -> file name -> bytes. One dispatcher thread serves all.
    private final Map<String, Map<String, JSONObject>> users = new HashMap<>();
    private final Map<String, Map<String, byte[]>> files = new HashMap<>();

    private SuposStubServer(int port, String accessKey, String secretKey, String ticket) throws IOException {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.ticket = ticket;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public static SuposStubServer start(int port, String accessKey, String secretKey, String ticket) throws IOException {
        return new SuposStubServer(port, accessKey, secretKey, ticket);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: SuposStubServer <port> <accessKey> <secretKey> <ticket>");
            System.exit(2);
        }
        SuposStubServer stub = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("supOS stand-in listening on http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String language = exchange.getRequestHeaders().getFirst("Accept-Language");
        boolean en = language != null && language.toLowerCase().startsWith("en");
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (!authorized(exchange, method, path)) {
                error(exchange, 401, "UNAUTHORIZED", en ? "Invalid ticket or signature" : "凭证或签名无效");
                return;
            }
            String tenant = exchange.getRequestHeaders().getFirst("X-Tenant-Id");
            Map<String, JSONObject> tenantUsers = users.computeIfAbsent(String.valueOf(tenant), t -> new LinkedHashMap<>());
            Map<String, byte[]> tenantFiles = files.computeIfAbsent(String.valueOf(tenant), t -> new HashMap<>());
            String[] rest = path.startsWith(USERS + "/") ? path.substring(USERS.length() + 1).split("/") : new String[0];

            if ("GET".equals(method) && path.equals("/open-api/supos/config/v2/version")) {
                json(exchange, 200, JSONObject.of("version", CommonHeaders.getBuildVersion()));
            } else if ("POST".equals(method) && path.equals(USERS)) {
                Object sent = JSON.parse(new String(body, StandardCharsets.UTF_8));
                List<Object> list = sent instanceof JSONArray ? (JSONArray) sent : JSONArray.of(sent);
                for (Object item : list) {
                    JSONObject user = (JSONObject) item;
                    if (user.getString("username") == null || user.getString("username").isEmpty()) {
                        throw new IllegalArgumentException("username");
                    }
                }
                list.forEach(item -> tenantUsers.put(((JSONObject) item).getString("username"), (JSONObject) item));
                json(exchange, 200, JSONObject.of("code", 200, "message", en ? "success" : "成功", "data", sent));
            } else if ("GET".equals(method) && path.equals(USERS)) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                int pageIndex = Math.max(1, intOf(query.get("pageIndex"), 1));
                int pageSize = Math.max(1, intOf(query.get("pageSize"), 10));
                List<JSONObject> all = new ArrayList<>(tenantUsers.values());
                int from = Math.min(all.size(), (pageIndex - 1) * pageSize);
                JSONObject pagination = JSONObject.of("total", all.size(), "pageSize", pageSize, "pageIndex", pageIndex);
                json(exchange, 200, JSONObject.of("list", all.subList(from, Math.min(all.size(), from + pageSize)), "pagination", pagination));
            } else if (rest.length == 1 || (rest.length == 2 && "roles".equals(rest[1]) && "GET".equals(method))) {
                JSONObject user = tenantUsers.get(rest[0]);
                if (user == null || !("GET".equals(method) || "DELETE".equals(method))) {
                    error(exchange, 404, "USER_NOT_FOUND", (en ? "User not found: " : "用户不存在: ") + rest[0]);
                } else if ("DELETE".equals(method)) {
                    tenantUsers.remove(rest[0]);
                    exchange.sendResponseHeaders(204, -1);
                } else if (rest.length == 2) {
                    JSONArray roles = user.getJSONArray("roles");
                    json(exchange, 200, JSONObject.of("list", roles == null ? new JSONArray() : roles));
                } else {
                    json(exchange, 200, user);
                }
            } else if ("POST".equals(method) && path.equals("/open-api/files")) {
                json(exchange, 200, upload(exchange.getRequestHeaders().getFirst("Content-Type"), body, tenantFiles));
            } else if ("GET".equals(method) && path.startsWith(FILES) && tenantFiles.containsKey(path.substring(FILES.length()))) {
                byte[] content = tenantFiles.get(path.substring(FILES.length()));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
                exchange.getResponseBody().write(content);
            } else if ("GET".equals(method) && path.startsWith(FILES)) {
                error(exchange, 404, "FILE_NOT_FOUND", (en ? "File not found: " : "文件不存在: ") + path.substring(FILES.length()));
            } else {
                error(exchange, 404, "NOT_FOUND", (en ? "No such resource: " : "资源不存在: ") + method + " " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "BAD_REQUEST", (en ? "Bad request: " : "请求错误: ") + e);
        } finally {
            exchange.close();
        }
    }

    /**
     * A Bearer ticket must equal the configured one; a Sign value must equal the signature that
     * AKSKGenerator computes from this request with the configured keys.
     */
    private boolean authorized(HttpExchange exchange, String method, String path) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null) {
            return false;
        }
        if (authorization.startsWith("Bearer ")) {
            return !ticket.isEmpty() && ticket.equals(authorization.substring("Bearer ".length()));
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
        List<String> params = new ArrayList<>();
        query(exchange.getRequestURI().getRawQuery()).forEach((k, v) -> params.add(k + "=" + v));
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String sign = AKSKGenerator.sign(method, path, contentType, headers, String.join("&", params), accessKey, secretKey);
        return authorization.equals("Sign " + sign);
    }

    /**
     * Stores the part named "file" under its decoded file name and answers its name and size with
     * the other form fields.
     */
    private JSONObject upload(String contentType, byte[] body, Map<String, byte[]> tenantFiles) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            throw new IllegalArgumentException("no multipart boundary");
        }
        JSONObject answer = new JSONObject();
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (!part.startsWith("\r\n") || split < 0) {
                continue;
            }
            String headers = new String(part.substring(2, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = param(headers, "name");
            if ("file".equals(name)) {
                String extended = param(headers, "filename\\*");
                String fileName = extended != null ? decode(extended.substring(extended.indexOf("''") + 2)) : param(headers, "filename");
                tenantFiles.put(fileName, content);
                answer.put("name", fileName);
                answer.put("size", content.length);
            } else if (name != null) {
                answer.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        if (!answer.containsKey("name")) {
            throw new IllegalArgumentException("no part named file");
        }
        return answer;
    }

    private static String param(String headers, String name) {
        Matcher matcher = Pattern.compile("(?i)[;:]\\s*" + name + "=(\"([^\"]*)\"|[^;\\r\\n]*)").matcher(headers);
        return matcher.find() ? (matcher.group(2) != null ? matcher.group(2) : matcher.group(1)) : null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    /**
     * Percent-decodes as the client does when it signs; a '+' stays a '+'.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intOf(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        json(exchange, status, JSONObject.of("code", code, "message", message, "targetService", "supos-stand-in"));
    }

    private static void json(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
