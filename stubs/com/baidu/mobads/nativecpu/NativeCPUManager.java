// Stand-in for the Baidu content SDK (com.baidu.mobads): pages 1-3 of a channel hold page-size placeholder news items, later pages are empty.
package com.baidu.mobads.nativecpu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeCPUManager {
    private final CPUAdListener listener;
    private int pageSize = 10;

    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int millis) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Nothing is fetched and isShowAd is ignored; every call ends in onAdLoaded, even with an
     * empty list past page 3, so onNoAd and onAdError, which the SDK can send, never fire here.
     */
    public void loadAd(final int page, final int channel, boolean isShowAd) {
        final List<IBasicCPUData> items = new ArrayList<>();
        for (int i = 1; page <= 3 && i <= pageSize; i++) {
            final String title = "Channel " + channel + " page " + page + " item " + i;
            items.add(new IBasicCPUData() {
                @Override
                public String getType() {
                    return "news";
                }

                @Override
                public String getTitle() {
                    return title;
                }

                @Override
                public void onImpression(View view) {
                }

                @Override
                public void handleClick(View view) {
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(items));
    }

    public interface CPUAdListener {
        void onAdClick();

        void onAdError(String msg, int code);

        void onAdLoaded(List<IBasicCPUData> data);

        void onAdStatusChanged(String label);

        void onNoAd(String msg, int code);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }
}
