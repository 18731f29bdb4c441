/*
 * Describes the GET request for the ad configuration: a fixed endpoint and one parameter carrying
 * the app's version name. The response is typed as StringResponse.
 */
package com.cynelin.multiquery.adconfig;

import android.content.Context;

import com.cynelin.multiquery.request.FilteredGetRequest;
import com.cynelin.multiquery.response.Responses;
import com.cynelin.multiquery.utils.AppUtils;

import java.util.LinkedHashMap;

/**
 * 功能：广告配置。
 */
public class AdConfigRequest extends FilteredGetRequest<Responses.StringResponse> {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AdConfigRequest(Context context) {
        super("http://config.example/e/extend/api/index.php?m=sys&c=multiqueryadconfig");
        //传递上下文
        this.context = context;
    }

    /**
     * 参数字典
     *
     * @return LinkedHashMap
     */
    @Override
    public LinkedHashMap<String, String> getFields() {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        // The key is sent exactly as spelled, "versition", and its value is the installed version
        // name.
        fields.put("versition", AppUtils.getVersionName(context));
        return fields;
    }
}
