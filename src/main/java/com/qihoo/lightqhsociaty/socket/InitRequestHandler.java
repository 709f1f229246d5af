/*
 * Handles the init answer by storing the push socket address in SocketConnection's static ip and
 * port. It then asks the service, in this order, to build its push manager, start its socket and
 * send its register frame; onFail only logs.
 */
package com.qihoo.lightqhsociaty.socket;

import com.qihoo.lightqhsociaty.http.ResponseData;
import com.qihoo.lightqhsociaty.http.ResponseListener;
import com.qihoo.lightqhsociaty.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Takes the init answer: the push socket's ip and port; then the service connects and registers. */
public class InitRequestHandler implements ResponseListener {
    private final MsgSocketService service;

    public InitRequestHandler(MsgSocketService service) {
        this.service = service;
    }

    @Override
    public void onFinish(ResponseData responseData, String marker) {
        try {
            JSONObject json = new JSONObject(responseData.getBody());
            // ip is assigned before port is parsed, so an answer that lacks port still changes ip
            // before the method returns.
            SocketConnection.ip = json.getString("ip");
            SocketConnection.port = json.getInt("port");
        } catch (JSONException e) {
            Logger.log(MsgSocketService.TAG, "bad init data: " + responseData);
            // Returning here keeps the service from connecting when the address could not be read.
            return;
        }
        service.initPushManager();
        service.initService();
        service.sendMsg();
    }

    @Override
    public void onFail(ResponseData responseData, String marker) {
        Logger.log(MsgSocketService.TAG, "init failed: " + responseData);
    }
}
