/*
 * Wraps Android runtime permission requests for an Activity and reports the outcome through a
 * PermissionCallback. Below API 23 requestPermissions grants at once. Otherwise it reports granted
 * when every permission is already held, or it asks the system for only the missing ones and
 * stores the request code and callback. onRequestPermissionsResult matches that code and calls
 * onGranted or onDenied, and each instance tracks one pending request.
 */
package com.cynelin.multiquery.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

//使用时，所有接入的activity需要贴入onRequestPermissionsResult函数，否则，权限回调时不会被调用
public class PermissionUtils {

    /**
     * The request code awaiting a result. It is -1 until a request is sent, so an earlier result
     * is ignored unless its code is -1.
     */
    private int pendingRequestCode = -1;

    /**
     * Each request replaces this, so a second request made before the first result arrives takes
     * over the first one's outcome.
     */
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    // App需要的权限
    public static String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Builds a new array on each call, with the same entries as REQUIRED_PERMISSIONS, so a caller
     * can change its copy without affecting others.
     */
    public static String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * A Fragment yields its host Activity, and anything else is cast to Activity, so checkCaller
     * must run first to rule out other types.
     */
    private Context getContextFrom(Object caller) {
        Context context;
        if (caller instanceof Fragment) {
            context = ((Fragment) caller).getActivity();
        } else if (caller instanceof android.support.v4.app.Fragment) {
            context = ((android.support.v4.app.Fragment) caller).getActivity();
        } else {
            context = (Activity) caller;
        }
        return context;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionsInternal(Object caller,
                                            int requestCode,
                                            String[] permissions,
                                            PermissionCallback callback) {
        // Throws before any state changes when the caller is null or of an unsupported type.
        checkCaller(caller);

        this.callback = callback;
        // Example: when all four required permissions are held, onGranted fires at once and no
        // system dialog appears.
        if (hasPermissions(getContextFrom(caller), permissions)) {
            if (this.callback != null) {
                this.callback.onGranted();
            }
        } else {
            // Only the permissions still reported DENIED are requested; hasPermissions has just
            // found one, so this list is not empty.
            List<String> permissionList = getDeniedPermissions(getContextFrom(caller), permissions);
            if (permissionList.size() > 0) {
                // 只请求尚未授予的权限
                pendingRequestCode = requestCode;
                if (caller instanceof Activity) {
                    ((Activity) caller).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
                } else if (caller instanceof Fragment) {
                    ((Fragment) caller).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
                } else if (caller instanceof android.support.v4.app.Fragment) {
                    ((android.support.v4.app.Fragment) caller).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
                }
            }
        }
    }

    /**
     * An empty result array counts as not granted; Android can deliver one when the request is
     * interrupted.
     */
    private boolean allGranted(int grantResults[]) {
        if (grantResults.length <= 0) {
            return false;
        }

        for (int result : grantResults) {
            // Example: results of GRANTED and DENIED give false, so onDenied fires.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with any other request code is ignored, so the host can forward every result
        // here.
        if (requestCode == pendingRequestCode) {
            if (allGranted(grantResults)) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }
    }

    /**
     * Accepts an Activity, a framework Fragment or a support Fragment. null throws
     * NullPointerException and any other type throws IllegalArgumentException.
     */
    private void checkCaller(Object caller) {
        if (caller == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        boolean isActivityCaller = caller instanceof Activity;
        boolean isSupportFragmentCaller = caller instanceof android.support.v4.app.Fragment;
        boolean isFragmentCaller = caller instanceof Fragment;
        if (!isActivityCaller && !isSupportFragmentCaller && !isFragmentCaller) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment");
        }
    }

    /**
     * permission add,申请需要的权限
     */
    public void requestPermissions(Activity activity,
                                   int requestCode,
                                   String[] permissions,
                                   PermissionCallback callback) {
        // Below API 23 permissions are granted at install, so onGranted is called straight away
        // and nothing is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsInternal(activity, requestCode, permissions, callback);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * permission add,检测权限
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 every permission counts as held, and an empty list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the input order, and a duplicate in the input stays duplicated.
     */
    private List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }
}
