package com.cynelin.multiquery.api;

import a.x;

import com.cynelin.multiquery.callback.ApiCallback;
import com.cynelin.multiquery.converter.ScalarConverterFactory;
import com.cynelin.multiquery.data.subscriber.ResultObserver;
import com.cynelin.multiquery.request.BaseRequest;
import com.cynelin.multiquery.request.ParamsRequest;

import io.reactivex.annotations.NonNull;
import io.reactivex.d.e;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.a.a.h;
import retrofit2.n;

public class HttpClient {
    public static volatile HttpClient instance;
    public static volatile SSLSocketFactory sslSocketFactory;

    private final int threadCount = 2;

    n retrofit;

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
        io.reactivex.e.a_2.a(new e<Throwable>() {
            @Override
            public void a(@NonNull Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void init() {
        x.a_2 builder = new x.a_2();
        builder.a(20L, TimeUnit.SECONDS);
        builder.c(20L, TimeUnit.SECONDS);
        builder.b(20L, TimeUnit.SECONDS);
        builder.a(HttpClient.getSslSocketFactory());
        retrofit = new n.a_2()
                .a(builder.a())
                .a(ApiUrls.baseUrl)
                .a(ScalarConverterFactory.create())
                .a(h.a())
                .a();
        executor = Executors.newFixedThreadPool(threadCount);
    }

    public void request(final BaseRequest request, final ApiCallback callback) {
        ApiService apiService = retrofit.a(ApiService.class);
        io.reactivex.e_2<String> flowable;
        if (request.getHttpMethod() == HttpMethod.POST) {
            flowable = apiService.post(request.getUrl(), request.getHeaders(), request.getParams(), ((ParamsRequest) request).getFields());
        } else {
            flowable = apiService.get(request.getUrl(), request.getHeaders(), request.getParams());
        }
        ResultObserver observer = new ResultObserver(callback);
        flowable.a(1L)
                .b(io.reactivex.f.a_2.a()).c(io.reactivex.f.a_2.a())
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }
}
