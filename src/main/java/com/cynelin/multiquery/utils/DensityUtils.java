package com.cynelin.multiquery.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to whole pixels, rounded, e.g. 50 dp at density 2.0 gives 100.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
