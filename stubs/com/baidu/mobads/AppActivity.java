// Stand-in for the Baidu ad SDK (com.baidu.mobads): landing page activity settings; does nothing.
package com.baidu.mobads;

public class AppActivity {
    /**
     * Empty here; in the Baidu SDK this sets whether landing pages may show over the lock screen.
     */
    public static void canLpShowWhenLocked(boolean show) {
    }
}
