/*
 * Plain mutable holder that SessionManager persists and ApiClient fills after logins.
 */
package com.bradalia.sdk;

/**
 * 当前登录会话；loginType 0 表示未登录
 */
public class Session {
    public int loginType;
    public String account;
    public String password;
    public String token;
}
