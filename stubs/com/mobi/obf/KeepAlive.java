// Stand-in for the keep-alive library (com.mobi.obf): holds the service class; init does nothing.
package com.mobi.obf;

import android.app.Service;
import android.content.Context;

public class KeepAlive {
    public static Class<? extends Service> serviceClass;

    public static void init(Context context, boolean enable) {
    }
}
