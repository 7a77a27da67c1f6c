/*
 * Static lookups by name within the app's own package, returning resource ids and manifest
 * meta-data strings.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 按名称查找资源 id 和 manifest meta-data 配置
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        // Performs the same lookup as getIdentifier under another name.
        return getIdentifier(context, type, name);
    }

    /**
     * Returns the application's meta-data string, or null when it is absent.
     */
    public static String getConfigValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none, and an absent key also gives null.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
