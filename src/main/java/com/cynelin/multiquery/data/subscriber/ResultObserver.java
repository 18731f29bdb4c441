/*
 * Adapts an RxJava subscriber to ApiCallback: each emitted item is cast to String and passed to
 * onResponse, errors go to onFailure and completion to onFinish; with a null callback every event
 * is a no-op.
 */
package com.cynelin.multiquery.data.subscriber;

import com.cynelin.multiquery.callback.ApiCallback;

/**
 * 请求结果的处理器，把结果转交给 ApiCallback
 */
public class ResultObserver extends io.reactivex.subscribers.DefaultSubscriber {

    private ApiCallback callback;

    public ResultObserver(ApiCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onNext(Object response) {
        deliver((String) response);
    }

    @Override
    public void onError(Throwable t) {
        if (callback != null) {
            callback.onFailure(t);
        }
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void deliver(final String response) {
        if (callback != null) {
            // An exception thrown inside onResponse is printed and turned into an onFailure call,
            // so it does not propagate back into the stream.
            try {
                callback.onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }
        }
    }
}
