/*
 * Sends account-server requests as form-encoded POSTs and returns each raw JSON answer on the main
 * thread. Every public request method packs name/value pairs into post. post reads the base
 * address from manifest meta-data through SessionManager's context, runs request on a new thread,
 * then posts the callback to mainHandler. request never throws: a network failure comes back as a
 * code -1 JSON answer, so callers only need to parse. parseLoginResponse and the session overload
 * of thirdLogin then turn a successful answer into the saved current session.
 */
package com.bradalia.api;

import android.os.Handler;
import android.os.Looper;

import com.bradalia.sdk.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import callback.ApiCallback;
import manager.SessionManager;
import util.ResourceHelper;

/**
 * 账号服务器接口：表单 POST 到 meta-data ald_api_url，回调在主线程
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Bound to the main looper, so every onFinish runs on the UI thread whichever thread made the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void login(String account, String password, ApiCallback callback) {
        post("login", callback, "account", account, "password", password);
    }

    public void register(String account, String password, ApiCallback callback) {
        post("register", callback, "account", account, "password", password);
    }

    /**
     * A null account asks for a new guest account.
     */
    public void guestLogin(String account, ApiCallback callback) {
        // request drops a null value, so a new-guest request goes out with an empty body.
        post("guest", callback, "account", account);
    }

    public void sendCode(String account, ApiCallback callback) {
        post("send_code", callback, "account", account);
    }

    public void resetPassword(String account, String code, String password, ApiCallback callback) {
        post("reset_password", callback, "account", account, "code", code, "password", password);
    }

    public void bind(Session session, int mode, String openId, ApiCallback callback) {
        // Identifies the current account by its saved account and token, while mode and open_id
        // name the provider identity to attach.
        post("bind", callback, "account", session.account, "token", session.token,
                "mode", String.valueOf(mode), "open_id", openId);
    }

    public void thirdLogin(int mode, String openId, String token, ApiCallback callback) {
        post("third_login", callback, "mode", String.valueOf(mode), "open_id", openId, "token", token);
    }

    /**
     * Finishes a login: the session takes the login type and, where given, the account and
     * password, and is saved as the current one.
     */
    public void thirdLogin(int mode, String account, String password, Session session) {
        // For example, an account login with amy/pw1 stores type 1 and those credentials and keeps
        // the token taken from the response.
        session.loginType = mode;
        if (account != null) {
            session.account = account;
        }
        if (password != null) {
            session.password = password;
        }
        // The shared session is replaced before save, so save writes this session's fields.
        SessionManager.getInstance().session = session;
        SessionManager.getInstance().save();
    }

    public Session parseLoginResponse(String json) throws JSONException {
        // A missing data object throws JSONException, and absent fields inside it become null
        // through the null fallback.
        JSONObject data = new JSONObject(json).getJSONObject("data");
        Session session = new Session();
        session.account = data.optString("account", null);
        session.password = data.optString("password", null);
        session.token = data.optString("token", null);
        return session;
    }

    private void post(final String path, final ApiCallback callback, final String... params) {
        // Read on the caller's thread before the worker starts, so SessionManager.init must
        // already have run. The path is appended with no separator, so the configured value must
        // already end with one.
        final String baseUrl = ResourceHelper.getConfigValue(SessionManager.getInstance().context, "ald_api_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network I/O stays off the main thread; each call gets its own thread,
                // with no queue or limit.
                final String answer = request(baseUrl + path, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(answer);
                    }
                });
            }
        }).start();
    }

    private String request(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // Walks params as name/value pairs. The i + 1 < length test skips an odd trailing
            // element, and a null value drops its pair. Names are written as they are and values
            // are URL-encoded in UTF-8, so (account, "a b", code, null) gives account=a+b.
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream ends the body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an HTTP error status, which then takes the code
            // -1 path below.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies in 4 KB chunks and decodes only once at the end, so multi-byte UTF-8
                // characters split across chunks stay intact.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } catch (IOException e) {
            try {
                // Builds the same code/msg shape the server answers with, so callers handle a
                // network failure like a refused request. String.valueOf turns a null message into
                // the text null.
                return new JSONObject().put("code", -1).put("msg", String.valueOf(e.getMessage())).toString();
            } catch (JSONException ignored) {
                // Fallback answer that carries only the failure code.
                return "{\"code\":-1}";
            }
        }
    }
}
