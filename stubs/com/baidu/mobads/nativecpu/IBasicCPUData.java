// Stand-in for the Baidu content SDK (com.baidu.mobads): one content item.
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    void onImpression(View view);

    void handleClick(View view);
}
