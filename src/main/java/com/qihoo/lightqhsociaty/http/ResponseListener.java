package com.qihoo.lightqhsociaty.http;

/** Gets the result of a GroupRequests request on the main thread, with the request's marker. */
public interface ResponseListener {
    void onFinish(ResponseData responseData, String marker);

    void onFail(ResponseData responseData, String marker);
}
