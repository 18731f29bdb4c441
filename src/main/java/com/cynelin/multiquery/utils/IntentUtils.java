/*
 * Builds a chooser that lets the user pick an app to view a URL. It returns null when the URL is
 * null or empty, or when building the intent throws.
 */
package com.cynelin.multiquery.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cynelin.multiquery.R;

public class IntentUtils {

    public static Intent createBrowserIntent(Context context, String url) {
        Intent intent = null;
        if (TextUtils.isEmpty(url) == false) {
            try {
                Uri uri = Uri.parse(url);
                Intent inBrowser = new Intent(Intent.ACTION_VIEW);
                inBrowser.setData(uri);
                inBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The chooser title comes from a string resource. FLAG_ACTIVITY_NEW_TASK is set on
                // both the inner and chooser intents, so a non-Activity context can start it.
                intent = Intent.createChooser(inBrowser, context.getString(R.string.webclient_chooser));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

}
