/*
 * Fetches the remote ad configuration, saves the outcome as the boolean preference "isShowAd",
 * then tells the listener that loading finished. A request error or an empty response leaves ads
 * enabled. Otherwise ads are disabled only when the returned text contains this build's channel
 * meta-data value. On every path the preference is written before onLoaded, so the listener can
 * read it at once.
 */
package com.cynelin.multiquery.adconfig;

import android.content.Context;

import com.cynelin.multiquery.api.ResponseChecker;
import com.cynelin.multiquery.callback.ResultEntityCallback;
import com.cynelin.multiquery.error.ApiError;
import com.cynelin.multiquery.response.Responses;
import com.cynelin.multiquery.utils.MetaDataUtils;
import com.cynelin.multiquery.utils.PreferenceUtils;

/**
 * 功能：获取广告配置，决定是否显示广告。
 */
public class AdConfigLoader {

    /**
     * 加载广告配置
     *
     * @param context  上下文
     * @param listener 广告监听
     */
    public static void load(final Context context, final InitHelperListener listener) {
        //广告配置请求
        AdConfigRequest request = new AdConfigRequest(context);
        //发起广告请求
        request.execute(new ResultEntityCallback<Responses.StringResponse>() {
            // A failed request falls back to showing ads, so a missing configuration never hides
            // them.
            @Override
            public void onError(ApiError error) {
                //显示广告
                PreferenceUtils.putBoolean(context, "isShowAd", true);
                if (listener != null) {
                    //广告请求回调
                    listener.onLoaded();
                }
            }

            // Example: with a result of "a,b" and a channel value of "b", contains() matches and
            // ads are turned off, while a channel "c" keeps them on. This is a substring test, so
            // a channel "a" also matches a result "ab".
            @Override
            public void onSuccess(Responses.StringResponse object) {
                //返回值为空
                if (ResponseChecker.isEmpty(object)) {
                    //可以显示广告
                    PreferenceUtils.putBoolean(context, "isShowAd", true);
                    // An empty response also leaves ads enabled, and the listener below is notified.
                } else {
                    //是否显示广告
                    boolean showAd = true;
                    //获取渠道值
                    String channel = MetaDataUtils.getMetaData(context, "UMENG_CHANNEL");
                    //获取返回值中的渠道
                    String result = object.getResult();
                    //返回渠道非空并且包含渠道号
                    if (result != null && result.contains(channel)) {
                        //不显示广告
                        showAd = false;
                    } else {
                        //显示广告
                        showAd = true;
                    }
                    //保存是否显示广告
                    PreferenceUtils.putBoolean(context, "isShowAd", showAd);
                }
                if (listener != null) {
                    //广告请求回调
                    listener.onLoaded();
                }
            }
        });
    }

    /**
     * 广告配置加载监听接口
     */
    public interface InitHelperListener {
        /**
         * 广告配置加载完成
         */
        void onLoaded();
    }
}
