/*
 * Implements every callback of the ad SDK's native express ad listener with an empty body, so a
 * subclass can override only the events it needs and leave the rest doing nothing.
 */
package com.cynelin.multiquery.nativead;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Used as is, it keeps no reference to the loaded ad views and ignores load failures, render
 * results, clicks, exposure and close events, so none of these events leads to any action here.
 */
public class NativeExpressAdListener implements NativeExpressAD.NativeExpressADListener {
    
    /**
     * 广告加载成功
     *
     * @param adList：广告
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
    
    }
    
    /**
     * 广告加载失败
     *
     * @param adError：错误码
     */
    @Override
    public void onNoAD(AdError adError) {
    
    }
    
    /**
     * 广告渲染成功
     *
     * @param adView
     */
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    
    }
    
    /**
     * 广告渲染失败
     *
     * @param adView
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {
    
    }
    
    /**
     * 用户点击了广告
     *
     * @param adView
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
    
    }
    
    /**
     * 广告关闭窗口
     *
     * @param adView
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    
    }
    
    /**
     * 广告弹窗打开
     *
     * @param adView
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    
    }
    
    /**
     * 广告曝光的回调接口
     *
     * @param adView
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {
    
    }
    
    /**
     * 广告点击离开应用时回调函数
     *
     * @param adView
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    
    }
    
    /**
     * 广告关闭的回调接口
     *
     * @param adView
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
    
    }
}
