// Stand-in for the Baidu ad SDK (com.baidu.mobads): only the app id setter, which does nothing.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    /**
     * Empty here; the Baidu SDK stores this id for its ad requests.
     */
    public static void setAppSid(Context context, String appSid) {
    }
}
