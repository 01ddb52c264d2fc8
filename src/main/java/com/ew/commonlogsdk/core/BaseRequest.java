/*
 * Base class for asynchronous HTTP requests; subclasses supply the path, the response parsing and
 * optional hooks. Callers add query params and a body (a map or a list), set a callback and call
 * start. start builds the URL on the calling thread, then prepares and sends the request on the
 * request executor. Preparation serialises the params, encrypts them for text/plain, builds the
 * JSON body and lets processRequest adjust the request. doRequest checks the network and the
 * response status before handing the body to handleResponse. Results go out through handleError or
 * deliverSuccess, which call back on the callback executor unless cancelled, and handleError may
 * retry after a delay instead.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;
import android.util.Log;

import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.CollectionUtils;
import com.ew.commonlogsdk.util.CryptoUtils;
import com.ew.commonlogsdk.util.JsonUtils;
import com.ew.commonlogsdk.util.LogUtils;
import com.ew.commonlogsdk.util.NetworkUtils;
import com.ew.commonlogsdk.util.log.ELogUtils;
import com.ew.commonlogsdk.util.net.HttpClient;
import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.HttpResponse;
import com.ew.commonlogsdk.util.net.RequestMethod;
import com.ew.commonlogsdk.util.StringUtils;
import com.ew.commonlogsdk.util.ThreadUtils;
import com.ew.commonlogsdk.util.thread.ThreadPools;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

abstract class BaseRequest<T> {

    /**
     * The prepared request stays null until prepareRequest succeeds, and start sends only when it
     * is set.
     */
    protected HttpRequest request;

    /**
     * A TreeMap keeps the params in key order when serialised; the first add creates it.
     */
    protected TreeMap<String, Object> params;
    protected TreeMap<String, Object> bodyParams;
    /**
     * When this is non-null, even if empty, it takes precedence over bodyParams as the body.
     */
    protected LinkedList<Map<String, Object>> bodyList;
    /**
     * prepareRequest overwrites this only with a non-empty built body, so a value set through
     * setBody survives when no body params or list were added.
     */
    protected String body;

    protected Callback<T> callback;

    /**
     * Both executors default to ThreadPools.getExecutor(); the setters replace them only with
     * non-null executors.
     */
    protected Executor requestExecutor = ThreadPools.getExecutor();
    protected Executor callbackExecutor = ThreadPools.getExecutor();

    /**
     * Incremented at the start of each doRequest, so it is 1 during the first attempt; handleError
     * compares it with getMaxRetry.
     */
    protected int retryCount = 0;
    //取消请求
    protected boolean cancelled;

    String baseUrl = "";

    protected Context context = AppContext.getContext();

    /**
     * Eight random characters that tag this request in log lines and on the HttpRequest.
     */
    protected String tid = StringUtils.randomString(8);

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * getUrl appends this to the base URL; an empty string means the base URL is used as is.
     */
    protected abstract String getPath();

    //响应是否需要解密
    protected boolean isEncrypted() {
        // When this returns false, decrypt returns its input unchanged.
        return true;
    }

    protected String getKey() {
        // The key given to CryptoUtils for encrypting params and decrypting text/plain responses;
        // subclasses can override it.
        return "key";
    }

    //设置body 序列化方式，text/plain，或者application/json
    protected boolean isTextPlain() {
        // Besides the content type, this also decides in wrapRequest whether the params are
        // encrypted and encoded.
        return false;
    }

    protected int getMethod() {
        return 0;
    }

    protected int getMaxRetry() {
        // With MAX_RETRY at 10, handleError retries only while retryCount is below 10, so a
        // retryable error allows at most ten doRequest attempts.
        return Constants.NetConfig.MAX_RETRY;
    }

    protected int getRetryDelay() {
        // The value is in seconds: retry multiplies it by 1000 and sleeps on the current thread
        // before the next attempt.
        return 5;
    }

    protected boolean shouldRetry(ExError error) {
        // Returning false turns retries off; handleError asks this for each error before it checks
        // the attempt limit.
        return false;
    }


    public BaseRequest() {
    }

    public void addParam(String key, Object value) {
        // Empty values are skipped by default.
        addParam(key, value, true);
    }

    /**
     * Keys that StringUtils.isEmpty rejects are dropped silently; CollectionUtils.put decides,
     * using ignoreEmpty, whether an empty value is stored.
     */
    public void addParam(String key, Object value, boolean ignoreEmpty) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (params == null) {
            params = new TreeMap<>();
        }
        CollectionUtils.put(params, key, value, ignoreEmpty);
    }

    public void addParams(Map<String, Object> map) {
        addParams(map, true);
    }

    public void addParams(Map<String, Object> map, boolean ignoreEmpty) {
        if (map == null || map.isEmpty()) {
            return;
        }

        if (params == null) {
            params = new TreeMap<>();
        }

        // The argument order is the source map first, then the target.
        CollectionUtils.putAll(map, params, ignoreEmpty);
    }

    /**
     * Uses TreeMap.toString, giving text like {a=1, b=2} in key order, or "" with no params.
     */
    protected String buildParamsJson() throws Exception {
        return params == null ? "" : params.toString();
    }

    public void addBodyParam(String key, Object value) {
        addBodyParam(key, value, true);
    }

    public void addBodyParam(String key, Object value, boolean ignoreEmpty) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (bodyParams == null) {
            bodyParams = new TreeMap<>();
        }
        CollectionUtils.put(bodyParams, key, value, ignoreEmpty);
    }

    public void addBodyParams(Map<String, Object> map) {
        addBodyParams(map, true);
    }

    public void addBodyParams(Map<String, Object> map, boolean ignoreEmpty) {
        if (map == null || map.isEmpty()) {
            return;
        }

        if (bodyParams == null) {
            bodyParams = new TreeMap<>();
        }

        CollectionUtils.putAll(map, bodyParams, ignoreEmpty);
    }

    /**
     * The list is created even when nothing is added, and that alone makes the body come from the
     * list instead of bodyParams.
     */
    public void addBodyList(List<Map<String, Object>> bodyList) {
        if (this.bodyList == null) {
            this.bodyList = new LinkedList<>();
        }
        if (CollectionUtils.isNotEmpty(bodyList)) {
            this.bodyList.addAll(bodyList);
        }
    }

    /**
     * The list wins over bodyParams; with neither set the result is an empty string, which
     * prepareRequest treats as no body.
     */
    protected String buildBodyJson() {
        if (bodyList != null) {
            return JsonUtils.listToJson(bodyList);
        } else if (bodyParams == null) {
            return "";
        } else {
            return JsonUtils.mapToJson(bodyParams);
        }
    }

    public BaseRequest<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    public BaseRequest<T> setRequestExecutor(Executor executor) {
        if (executor != null) {
            this.requestExecutor = executor;
        }
        return this;
    }

    public BaseRequest<T> setCallbackExecutor(Executor executor) {
        if (executor != null) {
            this.callbackExecutor = executor;
        }
        return this;
    }

    /**
     * Cancelling only suppresses the outcome: handleError and deliverSuccess return early and no
     * further retry starts, but an attempt already running carries on.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * The URL is computed here on the caller's thread, so getPath and getBaseUrl run before the
     * executor takes over.
     */
    public void start(String baseUrl) {
        this.baseUrl = baseUrl;
        final String url = getUrl();
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareRequest(url);
                // A failed preparation has already reported its error.
                if (request != null) {
                    doRequest(url);
                }
            }
        });
    }

    /**
     * Each failed step reports its own code and stops. -100004 means params could not be
     * serialised, -100005 means wrapping threw, and -100003 means wrapping turned non-empty
     * params into nothing. -100012 means the body could not be built.
     */
    private void prepareRequest(String url) {
        String paramsJson = null;
        try {
            paramsJson = buildParamsJson();
            paramsJson = StringUtils.normalize(paramsJson);
        } catch (Exception e) {
            fail(-100004);
            return;
        }

        // Non-empty params that normalise to nothing count as a serialisation failure as well.
        if (params != null && !params.isEmpty() && StringUtils.isEmpty(paramsJson)) {
            fail(-100004);
            return;
        }
        String wrappedJson;
        try {
            wrappedJson = wrapRequest(paramsJson);
        } catch (Exception e) {
            fail(-100005);
            return;
        }
        // An empty paramsJson may wrap to empty without error; only non-empty input must come out
        // non-empty.
        if (!StringUtils.isEmpty(paramsJson) && StringUtils.isEmpty(wrappedJson)) {
            fail(-100003);
            return;
        }

        String wrappedBodyJson;
        try {
            String bodyJson = buildBodyJson();
            wrappedBodyJson = StringUtils.normalize(bodyJson);
        } catch (Exception e) {
            fail(-100012);
            return;
        }
        // An empty body is an error only when a list or at least one body param was added;
        // otherwise the request goes out with whatever body already holds.
        if (StringUtils.isEmpty(wrappedBodyJson)) {
            if (bodyList != null) {
                fail(-100012);
                return;
            } else if (bodyParams != null && !bodyParams.isEmpty()) {
                fail(-100012);
                return;
            }
        }
        if (!StringUtils.isEmpty(wrappedBodyJson)) {
            body = wrappedBodyJson;
        }
        // processRequest is the subclass hook, and its result becomes the request that doRequest
        // sends.
        request = processRequest(buildRequest(url, wrappedJson, body));
    }

    /**
     * Every request is built as GET with a content type that follows isTextPlain; subclasses
     * change the method in processRequest.
     */
    private HttpRequest buildRequest(String url, String wrappedJson, String wrappedBodyJson) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        httpRequest.setParams(wrappedJson);
        httpRequest.setBody(wrappedBodyJson);
        httpRequest.setContentType(isTextPlain() ? "text/plain" : "application/json;charset=UTF-8");
        httpRequest.setMethod(RequestMethod.GET);
        httpRequest.setTid(tid);
        return httpRequest;
    }

    /**
     * Runs one attempt on the current thread: the pre-check hook, the network check, lazy
     * preparation, the send, logging, then the status and body checks before parsing. Each failure
     * goes through handleError, which may call back into doRequest through retry, so retries nest
     * on the same thread.
     */
    protected void doRequest(String url) {
        // The count rises before any check, so pre-check and network failures also use up an
        // attempt.
        retryCount++;
        ExError error = checkPreRequest();
        if (error != null) {
            handleError(error);
            return;
        }

        if (!isNetworkAvailable()) {
            // No connection is reported as -100000 without trying to send.
            fail(-100000);
            return;
        }

        // This happens on a retry after a failed preparation left request null.
        if (request == null) {
            prepareRequest(url);
        }

        HttpResponse response;
        try {
            response = HttpClient.execute(request);
        } catch (Exception e) {

            Log.d(getTag(), getTidPrefix() + "requestInner: Exception: " + e);
            handleError(toExError(e));
            return;
        }

        if (response == null) {
            fail(-100002);
            return;
        }
        // Any failure while building or writing this log entry is only logged and never stops the
        // response handling.
        try {
            String base = "requestUrl: " + url + "\n"
                    + "Body: " + body + "\n"
                    + "sign: " + params.get("sign") +"\n"
                    + "ResponseCode: " + response.getResponseCode() + "\n"
                    + "ResponseMsg: " + response.getResponseBody() + "\n";
            ELogUtils.getInstance().log(base);
        }catch (Exception e){
            Log.d("ELogUtils","data error: "+e);
        }

        // Non-200 codes report -100009 with the HTTP code appended; for example, a 404 gives the
        // -100009 message followed by (404).
        if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            handleError(new ExError(-100009, ErrorMessages.getMessage(-100009) + "(" + response.getResponseCode() + ")"));
            return;
        }

        if (StringUtils.isEmpty(response.getResponseBody())) {
            fail(-100007);
            return;
        }
        handleResponse(response);
    }

    /**
     * Timeouts map to -100010, unknown hosts to -100017 and any other exception to -100001.
     */
    protected ExError toExError(Exception e) {
        return (e instanceof SocketTimeoutException)
                ? new ExError(-100010, ErrorMessages.getMessage(-100010))
                : (e instanceof UnknownHostException)
                ? new ExError(-100017, ErrorMessages.getMessage(-100017))
                : new ExError(-100001, ErrorMessages.getMessage(-100001));
    }

    /**
     * For text/plain, the params are encrypted with getKey and then passed through
     * StringUtils.encode; JSON requests send them unchanged.
     */
    protected String wrapRequest(String paramsJson) {
        return isTextPlain() ? StringUtils.encode(encryptParams(paramsJson)) : paramsJson;
    }

    protected String encryptParams(String paramsJson) {
        return encrypt(paramsJson, getKey());
    }

    protected String filterResponse(String responseStr) {
        return responseStr;
    }

    /**
     * Empty input and any crypto exception both give an empty string, which prepareRequest reports
     * as -100003 when the params were non-empty.
     */
    protected String encrypt(String str, String key) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        try {
            return CryptoUtils.encrypt(str, key);
        } catch (Exception e) {
            return "";
        }
    }

    protected String encryptBytes(byte[] bytes, String key) {
        if (bytes == null) {
            return "";
        }
        try {
            return CryptoUtils.encryptBytes(bytes, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A decryption exception yields an empty string, which handleResponse reports as -100006.
     */
    protected String decrypt(String str, String key) {
        if (!isEncrypted()) {
            return str;
        }
        try {
            return CryptoUtils.decrypt(str, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One ExError is built up front with -100016 and the tid, and each failure path below
     * overwrites its code and message.
     */
    private void handleResponse(HttpResponse response) {
        ExError exError = new ExError(-100016, ErrorMessages.getMessage(-100016), tid,null);
        try {
            String jsonStr = response.getResponseBody();
            LogUtils.d("response","allJsonStr: "+jsonStr);
            // Only responses whose content type contains text/plain, matched case-insensitively,
            // are decrypted; the rest are parsed as JSON directly.
            if (!StringUtils.isEmpty(response.getContentType()) && response.getContentType().toLowerCase().contains("text/plain")) {
                jsonStr = decrypt(jsonStr, getKey());
                if (StringUtils.isEmpty(jsonStr)) {
                    exError.setCode(-100006);
                    exError.setMsg(ErrorMessages.getMessage(exError.getCode()));
                    handleError(exError);
                    return;
                }
            }
            Response<T> resp = new Response<T>();
            JSONObject respObj = new JSONObject(jsonStr);
            resp.setCode(JsonUtils.optInt(respObj, "status"));
            resp.setMsg(JsonUtils.optString(respObj, "msg"));
            resp.setTimestamp(JsonUtils.optString(respObj,"timestamp"));
            // parseResponse gets a rebuilt object holding only timestamp, status, msg and data,
            // each read as a string, so subclasses must parse data from a string.
            JSONObject newobj = new JSONObject();
            newobj.put("timestamp",JsonUtils.optString(respObj,"timestamp"));
            newobj.put("status",JsonUtils.optString(respObj,"status"));
            newobj.put("msg",JsonUtils.optString(respObj,"msg"));
            newobj.put("data",JsonUtils.optString(respObj,"data"));
            resp.setData(parseResponse(newobj.toString()));
            Response<T> processed = processResponse(resp);
            // Success is judged on what processResponse returns, while the error fields below are
            // read from the unprocessed resp.
            if (processed.isSuccess()) {
                deliverSuccess(processed.getData());
            } else {

                Log.d(getTag(), getTidPrefix() + "check resp: " + processed);

                exError.setCode(resp.getCode());
                exError.setMsg(resp.getMsg());
                exError.setServerTid(resp.getServerTid());
                handleError(exError);
            }
        } catch (Exception e) {
            Log.d(getLogTag(), getTidPrefix() + "parseResponse: error: ", e);
            exError.setCode(-100008);
            exError.setMsg(ErrorMessages.getMessage(exError.getCode()));
            handleError(exError);
        }
    }

    protected abstract String getLogTag();

    /**
     * Receives the rebuilt JSON string; anything thrown here is reported as -100008.
     */
    protected abstract T parseResponse(String responseStr) throws Exception;

    /**
     * A hook to adjust or replace the parsed response before its success check.
     */
    protected Response<T> processResponse(Response<T> resp) {
        return resp;
    }

    /**
     * Runs once per successful preparation; the object it returns is the one that gets sent.
     */
    protected HttpRequest processRequest(HttpRequest request) {
        return request;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(context);
    }

    /**
     * Blocks the current thread for getRetryDelay seconds, then runs the next attempt on that same
     * thread with a freshly computed URL.
     */
    protected void retry(HttpRequest request) {
        ThreadUtils.sleep(getRetryDelay() * 1000);
        doRequest(getUrl());
    }

    /**
     * Gives a prefix such as "tid[xxxxxxxx], " for log lines.
     */
    protected String getTidPrefix() {
        return StringUtils.isEmpty(tid) ? "" : "tid[" + tid + "], ";
    }

    /**
     * A slash is inserted only when the base lacks a trailing one: base "host/api" with path "log"
     * gives "host/api/log", and so does base "host/api/".
     */
    protected String getUrl() {
        String url = getBaseUrl();
        String path = getPath();

        if (path.equals("")) {
            return url;
        } else {
            if (!url.endsWith("/")) {
                url += "/";
            }
            url += path;
            return url;
        }
    }

    protected String getBaseUrl() {
        return this.baseUrl;
    }

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * The code's message comes from ErrorMessages, and the error is routed like any other, so it
     * can still be retried.
     */
    protected void fail(int errorCode) {
        handleError(new ExError(errorCode, ErrorMessages.getMessage(errorCode)));
    }

    /**
     * Errors after cancel are dropped with no callback. Otherwise a retryable error under the
     * limit retries synchronously; anything else is logged and passed once to callback.onError on
     * the callback executor, and a null callback is ignored.
     */
    protected void handleError(final ExError e) {
        if (cancelled) {
            return;
        } else if (shouldRetry(e) && retryCount < getMaxRetry()) {
            retry(request);
        } else {
            Log.d(getTag(), String.format(getTidPrefix() + "第%d次请求失败, 不再重试, code=%d, msg=%s, tid=%s", retryCount, e.getCode(), e.getMsg(), e.getServerTid()));

            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * The null-callback check runs on the callback executor's thread, not the caller's.
     */
    protected void deliverSuccess(final T data) {
        if (cancelled) {
            return;
        }
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Runs at the start of each attempt; a non-null error goes through handleError before the
     * network is touched.
     */
    protected ExError checkPreRequest() {
        return null;
    }
}
