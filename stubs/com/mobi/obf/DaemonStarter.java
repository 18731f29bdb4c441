// Stand-in for the keep-alive library (com.mobi.obf): starts the work service.
package com.mobi.obf;

import android.content.Context;
import android.content.Intent;

public class DaemonStarter {
    public static void start(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
