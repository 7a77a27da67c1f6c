/*
 * Untyped result callback; SmsCodeView passes it a String[] of account and password.
 */
package listener;

public interface DataCallback {
    void onData(Object obj);
}
