package com.cynelin.multiquery.information.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.cynelin.multiquery.utils.DensityUtils;

/**
 * One content row of the lock-screen feed: the item's title.
 */
public class NativeCPUView extends FrameLayout {
    private TextView titleView;

    public NativeCPUView(Context context) {
        super(context);
        int padding = DensityUtils.dp2px(context, 12);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        addView(titleView);
    }

    public void setItemData(IBasicCPUData data) {
        titleView.setText(data.getTitle());
    }
}
