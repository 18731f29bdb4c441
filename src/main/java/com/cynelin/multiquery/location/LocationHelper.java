/*
 * Wraps one LocationClient per helper. The constructor creates it with the options from getOption,
 * addListener and removeListener manage who receives results, and start and stop switch locating
 * on and off. Results go only to listeners registered through addListener.
 */
package com.cynelin.multiquery.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位管理类
 */
public class LocationHelper {

    /**
     * Created once in the constructor and never reset, so start and stop can be called again and
     * again on the same client.
     */
    private LocationClient client = null;

    private LocationClientOption option;

    /**
     * 锁对象
     */
    private Object lock = new Object();

    /**
     * @param context 上下文
     */
    public LocationHelper(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getOption());
            }
        }
    }

    /**
     * 设置可选参数
     */
    public LocationClientOption getOption() {
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            option.setScanSpan(0);// 设置发起定位请求的间隔时间
            option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
            option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
            option.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向
            option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS数据
            option.setIgnoreKillProcess(true);// 设置在stop的时候不杀死定位进程
            option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
            option.setIsNeedLocationPoiList(true);// 设置是否需要返回周边POI信息
            option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
            option.setOpenGps(true);// 是否打开gps进行定位
            option.setIsNeedAltitude(false);// 关闭高程
        }
        return option;
    }

    /**
     * 添加百度定位监听
     *
     * @param listener 监听
     */
    public boolean addListener(BDAbstractLocationListener listener) {
        // Returns true only when a non-null listener was registered. A null listener is ignored
        // and gives false.
        boolean ret = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            ret = true;
        }
        return ret;
    }

    /**
     * 开始定位
     */
    public void start() {
        // The isStarted check turns extra start calls into no-ops. The lock keeps a start and a
        // stop on one helper from interleaving.
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 移除百度定位监听
     *
     * @param listener 监听
     */
    public void removeListener(BDAbstractLocationListener listener) {
        // A null listener is ignored, as in addListener.
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
