/*
 * Parses a body into the BaseResponse subclass O and dispatches on its codes; onResponse calls
 * onFinish only after onSuccess, never after onFailure.
 */
package com.cynelin.multiquery.callback;

import android.text.TextUtils;
import android.util.Log;

import com.cynelin.multiquery.error.ApiException;
import com.cynelin.multiquery.response.BaseResponse;

public abstract class ResultEntityCallback<O extends BaseResponse> extends ApiCallback<O> {

    @Override
    public void onResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onSuccess(null);
            return;
        }

        // Without a captured type, the body still parses as a plain BaseResponse.
        if (resultType == null) {
            resultType = BaseResponse.class;
        }
        Log.i("cfr", "o:" + response);
        BaseResponse result = com.alibaba.fastjson.JSON.parseObject(response, resultType);
        int code = result.getResultcode();
        String desc = result.getReason();

        // 根据返回码自定义错误处理
        if (code != 200) {
            // A result that is not 200 still counts as success when error_code is 0; a body
            // lacking error_code keeps the default -1, so resultcode 404 without it becomes
            // ApiException(404, reason).
            if (result.getError_code() == 0) {
                onSuccess((O) result);
                onFinish();
            } else {
                onFailure(new ApiException(code, desc));
            }
            return;
        }

        onSuccess((O) result);
        onFinish();
    }

    @Override
    public void onFinish() {
    }
}
