/*
 * Reads a string meta-data value that the application declares for its own package.
 */
package com.cynelin.multiquery.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {

    public static String getMetaData(Context context, String metaName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A missing key gives null, not "". "" comes back only when the lookup throws, for
            // example when the app declares no meta-data and the bundle is null.
            return bundle.getString(metaName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
