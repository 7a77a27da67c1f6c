/*
 * One shared instance holds two process-wide account-switch flags, both false until set.
 */
package com.bradalia.sdk;

public class TempData {
    private static final TempData INSTANCE = new TempData();

    public boolean isSwitchAccountLogin;
    public boolean isSwitchThirdAccount;

    public static TempData getInstance() {
        return INSTANCE;
    }
}
