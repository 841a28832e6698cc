/*
 * Sends every request through one shared OkHttpClient held by a lazily created singleton.
 * sendRequestWithoutUserTag turns params into a form or JSON body, builds the tagged request,
 * gives the ApiCallback (or a silent one) the URL, the TypeReference and the params, and enqueues
 * the call, so the callback runs later on OkHttp's thread. cancelRequests takes the same tag to
 * drop every call still pending under it.
 */
package com.zalvidex.fingertv.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * 网络请求管理：所有请求共用一个 OkHttpClient，异步发送，结果交给 ApiCallback
 */
public class OkHttpManager {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile, so a thread that reads a non-null value also sees the object fully built.
     */
    private volatile static OkHttpManager instance;

    private final OkHttpClient client = new OkHttpClient();

    private OkHttpManager() {
    }

    /**
     * Lazily creates the shared instance.
     */
    public static OkHttpManager getInstance() {
        // Double-checked locking: the fast path reads the volatile field once into a local, and
        // the second check under the lock stops two threads that both saw null from building two
        // instances.
        OkHttpManager manager = instance;
        if (manager == null) {
            synchronized (OkHttpManager.class) {
                manager = instance;
                if (manager == null) {
                    instance = manager = new OkHttpManager();
                }
            }
        }
        return manager;
    }

    /**
     * 发送请求
     *
     * @param method        "get" 或 "post"
     * @param params        Map 作为表单字段发送，其他非空对象作为 JSON 发送
     * @param callback      可为 null，此时结果不做任何提示
     * @param tag           请求标记，cancelRequests(tag) 可取消
     * @param typeReference 返回 JSON 的转换类型
     */
    public void sendRequestWithoutUserTag(Context context, String method, String url, Object params,
                                          ApiCallback callback, Object tag, TypeReference typeReference) {
        RequestBody body = null;
        // A Map becomes form fields; String.valueOf turns a null key or value into the text
        // "null".
        if (params instanceof Map) {
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                formBuilder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            body = formBuilder.build();
        } else if (params != null) {
            // Any other non-null object is serialized by fastjson; null params leave body null.
            body = RequestBody.create(JSON_TYPE, JSON.toJSONString(params));
        }

        // method must not be null, as it is upper-cased here, so "post" goes out as POST.
        Request request = new Request.Builder()
                .url(url)
                .method(method.toUpperCase(), body)
                .tag(tag)
                .build();

        if (callback == null) {
            // Nobody observes the outcome, so neither result nor error toasts show.
            callback = new ApiCallback(context) {
                @Override
                public void onSuccess(Object data) {
                }
            }.setDisableErrorInfo(true).setDisableSystemErrorInfo(true);
        }
        // These are set before enqueue, so they are already in place when the answer comes back on
        // another thread.
        callback.setRequestUrl(url);
        callback.setTypeReference(typeReference);
        callback.setInputParam(params);

        client.newCall(request).enqueue(callback);
    }

    /**
     * 取消该标记下所有未完成的请求
     */
    public void cancelRequests(Object tag) {
        client.cancel(tag);
    }
}
