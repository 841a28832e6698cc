/*
 * Receives OkHttp responses, turns the body into a TuoResult and routes it to success,
 * server-failure or exception handling, by default on the main looper through a lazily made
 * Handler. A 200 body goes through dispatchResponse to parseResponse, which uses the
 * ResponseParser if one is set and otherwise fastjson with the TypeReference; handleResult then
 * splits on isFailure. A 401 logs the user out and sends the body through handleRawResponse, while
 * other statuses and IO failures go to handleException or to a set ErrorListener. The handle
 * methods complete the ProgressListener and end by calling the AfterCallbackListeners; on success,
 * onSuccess runs first, then the SuccessListeners.
 */
package com.zalvidex.fingertv.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.constants.ErrorInfo;
import com.zalvidex.fingertv.model.common.Pagination;
import com.zalvidex.fingertv.model.common.PaginationResult;
import com.zalvidex.fingertv.model.common.TuoResult;
import com.zalvidex.fingertv.util.CollectionUtils;
import com.zalvidex.fingertv.util.DebugLog;
import com.zalvidex.fingertv.util.StringUtils;
import com.zalvidex.fingertv.util.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 请求回调实现
 */
public abstract class ApiCallback<T> implements Callback {

    private static final String TAG = ApiCallback.class.getName();

    /**
     * When true, toasts for error codes returned by the server are suppressed, but after-callback
     * listeners still run.
     */
    private boolean disableErrorInfo = false;

    /**
     * When true, toasts for network failures and exceptions are suppressed.
     */
    private boolean disableSystemErrorInfo = false;

    /**
     * Called in insertion order at the end of success, server-failure and exception handling.
     */
    private ArrayList<AfterCallbackListener> afterCallbackListeners = new ArrayList<AfterCallbackListener>();
    private ArrayList<SuccessListener> afterSuccessListeners = new ArrayList<SuccessListener>();

    private ErrorListener errorListener;

    private ProgressListener progressListener;

    /**
     * Drives fastjson parsing when no ResponseParser is set, and its printed type name decides
     * isPaginated.
     */
    private TypeReference responseTypeReference;

    /**
     * Holds the result of the latest parseResponse so that handleResult can receive it.
     */
    private TuoResult result;

    /**
     * When set, its message replaces the server's msg in the failure toast.
     */
    public ErrorInfo errorInfo;

    public Object inputParam;

    private ResponseParser responseParser;

    /**
     * Decides whether handling is posted to the main looper or runs on the thread that delivered
     * the callback; toasts are shown only when it is true.
     */
    private boolean runOnMainThread = true;

    private Context context;

    /**
     * Only logged, in debug mode, when the status is not 200.
     */
    private String requestUrl;

    private Handler handler;

    private Object userTag;


    /**
     * Uses the application instance as the context; getHandler takes its main looper from this
     * context.
     */
    public ApiCallback() {
        context = TuoApplication.instance;
    }

    public ApiCallback(Context context) {
        this.context = context;
    }

    public Handler getHandler() {
        if (handler == null) {
            // Built on first use from the context's main looper, so posted work runs on the UI
            // thread.
            handler = new Handler(context.getMainLooper());
        }

        return handler;
    }

    /**
     * 设置用户标记
     *
     * @param userTag 用户标记
     */
    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /**
     * 设置请求的地址
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 设置返回JSON的转换类型
     */
    public void setTypeReference(TypeReference typeReference) {
        this.responseTypeReference = typeReference;
    }

    /**
     * 用于输入参数对象的获取
     */
    public void setInputParam(Object request) {
        this.inputParam = request;
    }

    /**
     * 是否关闭返回错误码的提示（可选），默认是显示的。
     */
    public ApiCallback setDisableErrorInfo(boolean disableErrorInfo) {
        this.disableErrorInfo = disableErrorInfo;
        return this;
    }

    /**
     * 是否关闭网络及程序异常的提示（可选），默认是显示的。
     */
    public ApiCallback setDisableSystemErrorInfo(boolean disableSystemErrorInfo) {
        this.disableSystemErrorInfo = disableSystemErrorInfo;
        return this;
    }

    public void addAfterCallbackListener(AfterCallbackListener afterCallbackListener) {
        afterCallbackListeners.add(afterCallbackListener);
    }

    public void addAfterSuccessListener(SuccessListener afterSuccessListener) {
        afterSuccessListeners.add(afterSuccessListener);
    }

    /**
     * 设置请求出错时的回调，设置后替代默认的错误处理
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 默认返回结果处理方法：根据返回的错误码进行默认弹出处理，同时正常调用onSuccess，可重写该方法实现自定义处理
     */
    public void handleResult(TuoResult<T> result) {
        // A null result throws here; parseResponse catches that and reports it as a system
        // exception.
        if (result.isFailure()) {
            handleFailure(result);
        } else {
            handleSuccess(result.getRes());
        }
    }

    /**
     * 返回错误码代表错误的默认处理方式：默认弹出Toast信息
     */
    public void handleFailure(final TuoResult result) {
        // When this is called from parseResponse it is already on the main thread, so posting
        // shows the message on a later loop turn.
        if (runOnMainThread) {
            getHandler().post(new Runnable() {
                public void run() {
                    showErrorMessage(result.getMsg());
                }
            });
        } else {
            showErrorMessage(result.getMsg());
        }
    }

    private void showErrorMessage(String errorMsg) {
        if (progressListener != null) {
            progressListener.onComplete();
        }

        if (!disableErrorInfo) {
            if (runOnMainThread) {
                // An errorInfo set on this callback takes precedence over the server's message.
                if (errorInfo != null) {
                    errorMsg = errorInfo.getErrorMessage();
                }
                ToastUtils.showError(TuoApplication.instance, errorMsg);
            }
        }
        // Runs whether or not a toast was shown.
        notifyAfterCallbacks();
    }

    public void showErrorToast(Throwable e, String errorMsg) {
        if (!disableSystemErrorInfo) {
            if (runOnMainThread) {
                // Suppressed by setDisableSystemErrorInfo, and never shown when handling does not
                // run on the main thread.
                ToastUtils.showError(context, errorMsg);
            }
        }
    }

    /**
     * 默认发生异常的处理：默认弹出Toast信息
     */
    public void handleException(Throwable e, String errorMsg) {
        if (progressListener != null) {
            progressListener.onComplete();
        }

        showErrorToast(e, errorMsg);
        notifyAfterCallbacks();
    }

    public void handleSuccess(T data) {
        if (progressListener != null) {
            progressListener.onComplete();
        }

        // onSuccess runs before the listeners, so the listeners see any state it sets, and all of
        // them finish before the after-callbacks.
        onSuccess(data);
        notifySuccessListeners(data);
        notifyAfterCallbacks();
    }

    private void notifySuccessListeners(T data) {
        if (CollectionUtils.isNotEmpty(afterSuccessListeners)) {
            // The size is read once, so a listener added during this loop is not called until the
            // next notification.
            int size = afterSuccessListeners.size();
            for (int i = 0; i < size; i++) {
                afterSuccessListeners.get(i).onSuccess(data);
            }
        }
    }

    private void notifyAfterCallbacks() {
        if (CollectionUtils.isNotEmpty(afterCallbackListeners)) {
            int size = afterCallbackListeners.size();
            for (int i = 0; i < size; i++) {
                afterCallbackListeners.get(i).onAfterCallback();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void onFailure(final Request request, final IOException e) {
        Log.e(TAG, e.getMessage(), e);
        // A set ErrorListener replaces the default handling: it is called directly on the
        // delivering thread, with no posting and no progress or after-callback notification.
        if (errorListener == null) {
            if (runOnMainThread) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleException(e, ErrorInfo.NET_WORK_EXCEPTION.getErrorMessage());
                    }
                });
            } else {
                handleException(e, ErrorInfo.NET_WORK_EXCEPTION.getErrorMessage());
            }
        } else {
            errorListener.onError();
        }
    }

    /**
     * 收到服务器响应时回调
     *
     * @throws IOException
     */
    @Override
    public final void onResponse(final Response response) throws IOException {
        if (response.code() != HttpURLConnection.HTTP_OK) {
            DebugLog.logDebug("url", requestUrl);
            DebugLog.logDebug("resCode", response.code());
            // After logout the body still goes through handleRawResponse, which either delivers it
            // as a normal response or starts a login check.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                TuoApplication.instance.logout();
                handleRawResponse(response.body().string());
            } else if (errorListener == null) {
                if (runOnMainThread) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // An HTTP status carries no throwable, so null is passed.
                            handleException(null, ErrorInfo.NET_WORK_EXCEPTION.getErrorMessage());
                        }
                    });
                } else {
                    handleException(null, ErrorInfo.NET_WORK_EXCEPTION.getErrorMessage());
                }
            } else {
                errorListener.onError();
            }
            // Returns the connection to the pool; a body already read is closed once more harmlessly.
            response.body().close();
        } else {
            // String.valueOf turns a null body string into the text "null".
            final String resStr = String.valueOf(response.body().string());
            dispatchResponse(resStr);
        }
    }

    private void handleRawResponse(final String rawResponse) throws IOException {
        // An empty body does nothing: no handler, listener or toast runs.
        if (StringUtils.isNotEmptyText(rawResponse)) {
            // A body that is not a JSON object starts a login check instead of result handling.
            if (!rawResponse.startsWith("{")) {
                UserApi.getInstance().checkLogin(context, null);
            } else {
                TuoResult tuoResult = (TuoResult) JSON.parseObject(rawResponse, responseTypeReference);
                // Status 2000 or 2009, or status 0 with error "invalid_token", starts a login
                // check. Any other status is dispatched as a normal response and parsed again.
                if (tuoResult.getStatus() != 2000
                        && tuoResult.getStatus() != 2009
                        && (tuoResult.getStatus() != 0 || !"invalid_token".equals(tuoResult
                        .getError()))) {
                    dispatchResponse(rawResponse);
                } else {
                    UserApi.getInstance().checkLogin(context, null);
                }
            }
        }
    }

    /**
     * Moves parsing and all later handling onto the main looper when runOnMainThread is set.
     */
    private void dispatchResponse(final String resStr) {
        if (runOnMainThread) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    parseResponse(resStr);
                }
            });
        } else {
            parseResponse(resStr);
        }
    }

    private void parseResponse(final String responseContent) {
        try {
            if (responseParser != null) {
                // A ResponseParser takes precedence over the type reference.
                result = responseParser.parseResult(responseContent);
            } else if (responseTypeReference != null) {
                result = (TuoResult) JSON.parseObject(responseContent, responseTypeReference);
            }

            // A paginated type with no res gets an empty PaginationResult carrying a new
            // Pagination, so onSuccess receives an object rather than null.
            if (result != null && result.getRes() == null && isPaginated()) {
                PaginationResult paginationResult = new PaginationResult();
                Pagination pagination = new Pagination();
                paginationResult.setPagination(pagination);
                result.setRes(paginationResult);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            handleException(e, ErrorInfo.JSON_PARSE_EXCEPTION.getErrorMessage());
            return;
        }

        try {
            handleResult(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleException(e, ErrorInfo.SYSTEM_EXCEPTION.getErrorMessage());
        }
    }

    private boolean isPaginated() {
        // Matches by text. For example, a type printed as
        // TuoResult<com.zalvidex.fingertv.model.common.PaginationResult<X>> contains the class
        // name, so any type that mentions PaginationResult anywhere counts.
        return responseTypeReference.getType().toString().contains(PaginationResult.class.getName());
    }

    /**
     * Receives the res of a successful result, on the main thread by default.
     */
    public abstract void onSuccess(T data);

    /**
     * Called after onSuccess with the same data.
     */
    public interface SuccessListener<T> {
        void onSuccess(T data);
    }

    /**
     * Called last after success, after server failure codes and after exceptions.
     */
    public interface AfterCallbackListener {
        void onAfterCallback();
    }

    /**
     * Completed before any toast or onSuccess call.
     */
    public interface ProgressListener {
        void onComplete();
    }

    /**
     * Replaces the default handling of network failures and of statuses other than 200 and 401.
     */
    public interface ErrorListener {
        void onError();
    }

}
