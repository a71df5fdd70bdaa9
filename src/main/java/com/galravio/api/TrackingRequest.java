/*
 * Wraps one xUtils GET and turns its outcome into text for two plain listeners. The query string
 * is appended only when non-empty, and the body can be written to a file instead of returned.
 * x.http() reports back through the CommonCallback; only success and error are forwarded, while
 * cancel and finish are ignored. Both listeners must be non-null, because they are called
 * directly.
 */
package com.galravio.api;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求
 */
public class TrackingRequest {

    public interface SuccessResponseListener {
        void onResponse(String response);
    }

    public interface ErrorResponseListener {
        void onErrorResponse(String response);
    }

    /**
     * GET请求：params为查询串（可为空）；savePath不为null时响应存入该文件，回调文件路径
     */
    public static void sendRecordRequest(Context context, String url, String params, String savePath,
                                         final SuccessResponseListener successListener, final ErrorResponseListener errorListener) {
        // params must not be null, since isEmpty is called on it; an empty string sends the URL
        // unchanged, otherwise "a=1" gives url + "?a=1".
        RequestParams requestParams = new RequestParams(params.isEmpty() ? url : url + "?" + params);
        requestParams.setSaveFilePath(savePath);
        x.http().get(requestParams, new Callback.CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // When a save path makes the result a File, String.valueOf hands the listener that
                // file's path.
                successListener.onResponse(String.valueOf(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The listener gets the exception's toString, so the class name comes before the
                // message.
                errorListener.onErrorResponse(ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
