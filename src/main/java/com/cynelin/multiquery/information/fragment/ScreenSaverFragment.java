/*
 * Shows one channel's paged feed of content items in a pull-to-refresh list. initView reads the
 * tab position, configures the content manager and the list, and sends the first page request. A
 * refresh resets page to 1 and a load-more increments it before calling loadAds. The SDK answers
 * through the CPUAdListener callbacks, which replace or append adapter data depending on page and
 * end the list's loading indicators. Only the tab at position 0 also asks the adapter for express
 * ads, and onDestroy has the adapter destroy them.
 */
package com.cynelin.multiquery.information.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.baidu.mobads.AppActivity;
import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.cynelin.multiquery.BaseFragment;
import com.cynelin.multiquery.R;
import com.cynelin.multiquery.information.adapter.FeedAdapter;
import com.cynelin.multiquery.utils.AppKeys;
import com.cynelin.multiquery.widget.CustomLinearLayoutManager;
import com.cynelin.multiquery.widget.xrecyclerview.XRecyclerView;

import java.util.List;

public class ScreenSaverFragment extends BaseFragment implements NativeCPUManager.CPUAdListener {
    private CustomLinearLayoutManager layoutManager;
    private XRecyclerView recyclerView;
    private FeedAdapter adapter;
    private NativeCPUManager adManager;
    private Activity activity;
    // 频道id，按页面位置取用
    private int channelIds[] = {
            1022,
            1001,
            1057,
            1043,
            1012,
            1042,
            1035,
            1040,
            1007,
            1006,
            1013,
            1021,
            1025,
            1002,
            1009,
            1034,
            1080,
            1065,
            1055,
            1036,
            1005,
            1008,
    };
    /**
     * Index into channelIds taken from the "position" argument. It must be below 22, the length of
     * channelIds, or loadAds throws.
     */
    private int position;
    /**
     * One-based page number sent with each request. Page 1 makes the results replace the list, and
     * any higher page appends them.
     */
    private int page = 1;

    private void readArguments() {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, which selects channel 1022 and enables
        // express ads.
        position = bundle.getInt("position");
    }

    private void setupRecyclerView() {
        // The manager reports results to this fragment's listener methods, so it must exist before
        // initView's first loadAds call.
        adManager = new NativeCPUManager(activity, AppKeys.baiduCpuAppId, this);
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        // 设置下载确认策略
        builder.setDownloadAppConfirmPolicy(1);
        // 允许锁屏时展示落地页
        AppActivity.canLpShowWhenLocked(true);
        // 设置请求参数
        adManager.setRequestParameter(builder.build());
        // 设置请求超时时间为10秒
        adManager.setRequestTimeoutMillis(10*1000);
        // 设置页面大小
        adManager.setPageSize(20);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setHasFixedSize(false);
        layoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FeedAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Only the first tab mixes express ads into its list.
        if (position == 0) {
            adapter.loadAds();
        }
    }

    private void setupListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { // 下拉刷新时触发
                page = 1;
                loadAds();
            }

            @Override
            public void onLoadMore() { // 上拉加载更多的时候会触发
                page++;
                loadAds();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen_saver;
    }

    @Override
    public void initView(View view) {
        // activity and position must be set before setupRecyclerView uses them. The first request
        // goes out before the refresh and load-more listeners are attached.
        activity = getActivity();
        readArguments();
        setupRecyclerView();
        loadAds();
        setupListeners();
    }

    /**
     * 按当前页码和频道请求信息流数据
     */
    public void loadAds() {
        // page and position are read at call time, so callers change page before calling.
        adManager.loadAd(page, channelIds[position], true);
    }

    // 广告点击回调
    @Override
    public void onAdClick() {
    }

    // 拉取广告错误的回调
    @Override
    public void onAdError(String msg, int code) {
        // A failed later page steps back, so the next load-more asks for it again.
        if (page > 1) {
            page--;
        }
        // Both indicators are ended because the failed request may have come from either a
        // load-more or a pull refresh.
        recyclerView.finishLoading();
        recyclerView.refreshComplete();
    }

    // 拉取广告成功的回调
    @Override
    public void onAdLoaded(List<IBasicCPUData> data) {
        // An empty page turns off further load-more. The empty data still reaches the adapter,
        // which ignores it for later pages and only refreshes for page 1.
        if (data != null && data.size() > 0) {
            recyclerView.finishLoading();
        } else {
            recyclerView.setNoMore(true);
        }
        if (page > 1) {
            adapter.appendData(data);
        } else {
            adapter.setData(data);
        }
        recyclerView.refreshComplete();
    }

    @Override
    public void onAdStatusChanged(String label) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null if the fragment is destroyed before initView ran.
        if (adapter != null) {
            adapter.destroyAds();
        }
    }

    @Override
    public void onNoAd(String msg, int code) {
        // Ends the refresh and stops further load-more. Unlike onAdError, page is not stepped back
        // here.
        recyclerView.refreshComplete();
        recyclerView.setNoMore(true);
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

}
