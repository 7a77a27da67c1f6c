/*
 * Callback through which ApiClient delivers each raw JSON response string.
 */
package callback;

/**
 * Receives the server's JSON answer on the main thread.
 */
public interface ApiCallback {
    void onFinish(String json);
}
