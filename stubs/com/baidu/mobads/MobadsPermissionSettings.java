// Stand-in for the Baidu ad SDK (com.baidu.mobads): remembers which permissions the app lets the SDK use.
package com.baidu.mobads;

import java.util.HashSet;
import java.util.Set;

public class MobadsPermissionSettings {
    private static final Set<String> granted = new HashSet<>();

    private static void set(String name, boolean allow) {
        if (allow) {
            granted.add(name);
        } else {
            granted.remove(name);
        }
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        set("permission_read_phone_state", allow);
    }

    public static void setPermissionLocation(boolean allow) {
        set("permission_location", allow);
    }

    public static void setPermissionStorage(boolean allow) {
        set("permission_storage", allow);
    }

    public static void setPermissionAppList(boolean allow) {
        set("permission_app_list", allow);
    }

    public static boolean hasPermissionGranted(String name) {
        return granted.contains(name);
    }
}
