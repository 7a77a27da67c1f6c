/*
 * Owns the single current Session and the application context, and persists the session in a
 * private preferences file. init must run before save, and before anything that reads context,
 * such as an ApiClient request.
 */
package manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradalia.sdk.Session;

/**
 * SDK 初始化：读取保存的会话，并保存 application context
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public Context context;
    public Session session = new Session();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // Keeps the application context, so a passed-in activity is not held.
        context = ctx.getApplicationContext();
        SharedPreferences prefs = prefs();
        session = new Session();
        // Missing keys give type 0 (not logged in) and null strings.
        session.loginType = prefs.getInt("loginType", 0);
        session.account = prefs.getString("account", null);
        session.password = prefs.getString("password", null);
        session.token = prefs.getString("token", null);
    }

    public void save() {
        // apply writes asynchronously, and a null string removes its key, so init later reads it
        // back as null.
        prefs().edit()
                .putInt("loginType", session.loginType)
                .putString("account", session.account)
                .putString("password", session.password)
                .putString("token", session.token)
                .apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ald_session", Context.MODE_PRIVATE);
    }
}
