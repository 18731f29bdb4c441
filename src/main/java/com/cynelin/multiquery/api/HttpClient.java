/*
 * Sends BaseRequest objects through ApiService on one shared Retrofit client and delivers each
 * result to an ApiCallback on the Android main thread. getInstance lazily builds the single
 * instance. Its constructor sets up OkHttp and Retrofit and installs a global RxJava error
 * handler. request then picks GET or POST, wraps the callback in a ResultObserver and subscribes.
 */
package com.cynelin.multiquery.api;

import okhttp3.OkHttpClient;

import com.cynelin.multiquery.callback.ApiCallback;
import com.cynelin.multiquery.converter.ScalarConverterFactory;
import com.cynelin.multiquery.data.subscriber.ResultObserver;
import com.cynelin.multiquery.request.BaseRequest;
import com.cynelin.multiquery.request.ParamsRequest;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class HttpClient {
    /**
     * volatile makes sure the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    public static volatile HttpClient instance;
    public static volatile SSLSocketFactory sslSocketFactory;

    private final int threadCount = 2;

    Retrofit retrofit;

    ExecutorService executor = null;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily creates one shared TLS socket factory, using the same double-checked locking as
     * getInstance.
     */
    public static SSLSocketFactory getSslSocketFactory(){
        if(sslSocketFactory == null){
            synchronized (HttpClient.class){
                if(sslSocketFactory == null){
                    try{
                        // 使用系统默认的证书校验
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null,null,null);
                        sslSocketFactory = sslContext.getSocketFactory();
                    }catch (Throwable e){

                    }
                }
            }
        }
        return sslSocketFactory;
    }

    private HttpClient() {
        init();
        // RxJava sends errors it cannot deliver, such as errors after a subscriber is gone, to
        // this handler. Here they are printed instead of reaching the thread's uncaught exception
        // handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting, writing and reading each time out after 20 seconds.
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.sslSocketFactory(HttpClient.getSslSocketFactory());
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(ScalarConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        executor = Executors.newFixedThreadPool(threadCount);
    }

    public void request(final BaseRequest request, final ApiCallback callback) {
        ApiService apiService = retrofit.create(ApiService.class);
        io.reactivex.Flowable<String> flowable;
        // Only POST sends a form body, and a POST request must be a ParamsRequest or the cast
        // fails. Every other method value, POST_ENCRY included, takes the GET branch.
        if (request.getHttpMethod() == HttpMethod.POST) {
            flowable = apiService.post(request.getUrl(), request.getHeaders(), request.getParams(), ((ParamsRequest) request).getFields());
        } else {
            flowable = apiService.get(request.getUrl(), request.getHeaders(), request.getParams());
        }
        ResultObserver observer = new ResultObserver(callback);
        // retry(1) subscribes once more after an error, so a call is tried at most twice. The
        // network work runs on the io scheduler, while the observer, and so the callback, runs on
        // the main thread.
        flowable.retry(1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
