/*
 * Stand-in for the SDK's account server: a small JDK HttpServer holding accounts in memory.
 * Start it with `java stubs/server/AccountServer.java [port]` (8787 by default, the port of the
 * manifest's ald_api_url). Every answer is {"code","msg","data"}; code 0 is success.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountServer {
    /** account -> {password, token} */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** mode:open_id -> account */
    private final Map<String, String> thirdParty = new HashMap<>();
    /** account -> SMS code */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
    }

    public static HttpServer start(int port) throws IOException {
        AccountServer accountServer = new AccountServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", accountServer::handle);
        server.start();
        System.out.println("account server on port " + port);
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), params);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) {
        String account = p.get("account");
        String password = p.get("password");
        String[] user = account == null ? null : accounts.get(account);
        String thirdKey = p.get("mode") + ":" + p.get("open_id");
        switch (path) {
            case "register":
                if (empty(account) || empty(password)) {
                    return fail("account and password are required");
                }
                if (user != null) {
                    return fail("account already exists");
                }
                accounts.put(account, new String[]{password, null});
                return loggedIn(account);
            case "login":
                if (user == null || !user[0].equals(password)) {
                    return fail("wrong account or password");
                }
                return loggedIn(account);
            case "guest":
                if (user == null || !account.startsWith("guest_")) {
                    account = newAccount("guest_");
                }
                return loggedIn(account);
            case "third_login":
                if (empty(p.get("open_id")) || empty(p.get("token"))) {
                    return fail("open_id and token are required");
                }
                account = thirdParty.get(thirdKey);
                if (account == null) {
                    account = newAccount("user_");
                    thirdParty.put(thirdKey, account);
                }
                return loggedIn(account);
            case "send_code":
                if (user == null) {
                    return fail("no such account");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(account, code);
                System.out.println("SMS code for " + account + ": " + code);
                return answer(0, "code sent", null);
            case "reset_password":
                if (user == null || p.get("code") == null || !p.get("code").equals(codes.get(account))) {
                    return fail("wrong verification code");
                }
                if (empty(password)) {
                    return fail("password is required");
                }
                codes.remove(account);
                user[0] = password;
                return answer(0, "password reset", "{\"account\":" + quote(account) + ",\"password\":" + quote(password) + "}");
            case "bind":
                if (user == null || user[1] == null || !user[1].equals(p.get("token"))) {
                    return fail("login expired");
                }
                if (empty(p.get("open_id"))) {
                    return fail("open_id is required");
                }
                String boundTo = thirdParty.get(thirdKey);
                if (boundTo != null && !boundTo.equals(account)) {
                    return fail("already bound to another account");
                }
                thirdParty.put(thirdKey, account);
                return answer(0, "bound", null);
            default:
                return fail("unknown request " + path);
        }
    }

    /** A new account with a random name after the prefix and a random password. */
    private String newAccount(String prefix) {
        String account = prefix + UUID.randomUUID().toString().substring(0, 8);
        accounts.put(account, new String[]{UUID.randomUUID().toString(), null});
        return account;
    }

    private String loggedIn(String account) {
        String token = UUID.randomUUID().toString();
        accounts.get(account)[1] = token;
        return answer(0, "ok", "{\"account\":" + quote(account) + ",\"token\":" + quote(token) + "}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String fail(String msg) {
        return answer(1, msg, null);
    }

    private static String answer(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + (data == null ? "{}" : data) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
