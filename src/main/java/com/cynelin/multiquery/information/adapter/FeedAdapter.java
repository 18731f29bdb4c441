/*
 * Fills a RecyclerView with content items from the native CPU SDK, one row per item, and places a
 * template ad under every fifth row. The host calls setData for the first page and appendData for
 * later pages. loadAds asks for five express ads, and its callbacks replace the shared adViews
 * list and refresh the whole list. Each bind rebuilds the row's content view, reports an
 * impression, forwards clicks to the data item, and then lets bindAd show, swap or hide the row's
 * ad container. destroyAds destroys every loaded ad view.
 */
package com.cynelin.multiquery.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.information.bean.NativeCPUView;
import com.cynelin.multiquery.nativead.NativeExpressAdListener;
import com.cynelin.multiquery.utils.AppKeys;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Content rows. Only this list's size sets getItemCount, so ads never take positions of their
     * own.
     */
    private List<IBasicCPUData> cpuDataList = new ArrayList<>();
    /**
     * Express ads shared by all rows. It is filled only by onADLoaded and shrunk by onADClosed, so
     * bindAd places the same view objects into different rows.
     */
    private List<NativeExpressADView> adViews = new ArrayList<>();

    public FeedAdapter(Context context) {
        this.context = context;
    }

    // 每第5条数据下方展示一个模板广告，广告在已加载的列表中循环使用
    private void bindAd(int position, FrameLayout container) {
        int size = adViews.size();
        int i = position + 1;
        if (i % 5 == 0 && size > 0) {
            container.setVisibility(View.VISIBLE);
            // Loaded ads are reused in a cycle. With 3 ads, position 14 gives adNumber 3 and index
            // 2; position 19 gives 4 % 3 = 1 and index 0; position 29 gives 6 % 3 = 0 and also
            // index 0.
            int adNumber = i / 5;
            if (adNumber > size) {
                adNumber %= size;
            }
            // adNumber is 0 only when it was an exact multiple of size, and that case maps to the
            // first ad. Otherwise adNumber counts from 1.
            int index = adNumber == 0 ? 0 : adNumber - 1;
            if (adViews.size() < index) {
                return;
            }
            NativeExpressADView nativeExpressADView = adViews.get(index);
            // When a recycled row is bound again and already holds this exact ad, re-adding and
            // re-rendering are skipped.
            if (container.getChildCount() > 0 && container.getChildAt(0) == nativeExpressADView) {
                return;
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // A view can have only one parent, and the same ad moves between row containers.
            // Detaching it first keeps addView from throwing.
            if (nativeExpressADView.getParent() != null) {
                ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
            }
            container.addView(nativeExpressADView);
            nativeExpressADView.render();
        } else {
            // Non-ad rows, and every row while no ads are loaded, hide the container, because a
            // recycled holder may still carry an ad from an earlier position.
            container.setVisibility(View.GONE);
        }
    }

    public void loadAds() {
        // A request goes out only while no ad is held. Once every ad has been closed, the list is
        // empty and a call requests again.
        if (adViews.size() > 0) {
            return;
        }
        ADSize adSize = new ADSize(ADSize.FULLWIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, AppKeys.gdtAppId, AppKeys.gdtNativeExpressPosId, new NativeExpressAdListener() {
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                super.onADClosed(nativeExpressADView);
                // Removing the closed ad and refreshing makes bindAd recompute indexes over the
                // smaller set.
                adViews.remove(nativeExpressADView);
                nativeExpressADView.destroy();
                notifyDataSetChanged();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                super.onADLoaded(list);
                // A null or empty result keeps the previous ads but still refreshes the rows.
                if (list != null && list.size() > 0) {
                    adViews.clear();
                    adViews.addAll(list);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onNoAD(AdError error) {
                super.onNoAD(error);
            }
        });
        nativeExpressAD.loadAD(5);
    }

    /**
     * Replaces the rows with a first page. A null or empty page leaves the current rows in place
     * and only refreshes.
     */
    public void setData(List<IBasicCPUData> data) {
        if (data != null && data.size() != 0) {
            cpuDataList.clear();
            notifyDataSetChanged();
            cpuDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 销毁已加载的模板广告
     */
    public void destroyAds() {
        if (adViews != null) {
            for (NativeExpressADView adView: adViews) {
                adView.destroy();
            }
        }
    }

    /**
     * Adds a later page after the existing rows. A null or empty page changes nothing and triggers
     * no refresh.
     */
    public void appendData(List<IBasicCPUData> data) {
        if (data != null && data.size() != 0) {
            cpuDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return cpuDataList != null ? cpuDataList.size(): 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FeedViewHolder feedHolder = (FeedViewHolder) holder;
         feedHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row proper layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_native, parent, false);
        return new FeedViewHolder(view);
    }

    private class FeedViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout outerView;
        FrameLayout container;

        public FeedViewHolder(View itemView) {
            super(itemView);
            outerView = itemView.findViewById(R.id.rl_native_outer_view);
            container = itemView.findViewById(R.id.fl_container);
        }

        public void bind(final int position) {
            final IBasicCPUData cpuData = cpuDataList.get(position);
            if (null == cpuData) {
                return;
            }
            // A fresh content view is built on every bind and replaces whatever the recycled row
            // held, so nothing carries over between items.
            final NativeCPUView nView = new NativeCPUView(context);
            if (nView.getParent() != null) {
                ((ViewGroup) nView.getParent()).removeView(nView);
            }
            nView.setItemData(cpuData);
            outerView.removeAllViews();
            outerView.addView(nView);
            cpuData.onImpression(outerView); // 告知sdk该数据（视图）已经被展示
            outerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<Object, Object> eventMap = new HashMap<>();
                    eventMap.put("adType", cpuData.getType());    //广告类型
                    // The click goes to the data item together with the tapped row view.
                    cpuData.handleClick(v);
                }
            });
            // Ad placement runs last, after the content view is in place.
            bindAd(position, container);
        }
    }

}
