/*
 * Declares the two Retrofit calls HttpClient makes. Each takes a full address through @Url, so the
 * base URL plays no part. Each also takes header and already-encoded query maps and returns the
 * raw body as a String Flowable, and the POST form also sends fields as a form-encoded body.
 */
package com.cynelin.multiquery.api;

import java.util.LinkedHashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST
    io.reactivex.Flowable<String> post(@Url String url, @HeaderMap LinkedHashMap<String, String> header, @QueryMap(encoded = true) LinkedHashMap<String, String> params,@FieldMap LinkedHashMap<String, String> fields);

   @GET
    io.reactivex.Flowable<String> get(@Url String url, @HeaderMap LinkedHashMap<String, String> header, @QueryMap(encoded = true) LinkedHashMap<String, String> params);

}
