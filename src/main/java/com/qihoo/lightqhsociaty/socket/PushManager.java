/*
 * Keeps one PushManager per handler: getInstance replaces the shared instance whenever a different
 * handler is passed. The three key methods write a frame (a 4-byte big-endian length, then the
 * key's UTF-8 bytes) to SocketConnection's current output stream. dealData hands non-null incoming
 * bytes to the handler as a message with what 0.
 */
package com.qihoo.lightqhsociaty.socket;

import android.content.Context;
import android.os.Handler;

import com.qihoo.lightqhsociaty.util.AppConfig;
import com.qihoo.lightqhsociaty.util.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes the app's frames to the push socket and hands what the push server sends to the handler. */
public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;
    private final Handler handler;

    private PushManager(Handler handler) {
        this.handler = handler;
    }

    /** A service created again gets a manager for its own handler. */
    public static synchronized PushManager getInstance(Handler handler) {
        // Handlers are compared by identity, so a recreated service with a new handler gets a
        // fresh manager rather than posting to the old handler.
        if (instance == null || instance.handler != handler) {
            instance = new PushManager(handler);
        }
        return instance;
    }

    public void pushRegist(Context context) {
        // The frame is the AppConfig key as it stands at call time, so later changes to the key
        // apply to later sends.
        send(AppConfig.registerKey);
    }

    public void heartBeat(Context context) {
        send(AppConfig.heartbeatKey);
    }

    public void updataSub(Context context) {
        send(AppConfig.subscribeKey);
    }

    public void dealData(Context context, byte[] data) {
        if (data != null) {
            handler.obtainMessage(0, data).sendToTarget();
        }
    }

    private void send(String key) {
        DataOutputStream out = SocketConnection.getInstance().getDataOutputStream();
        // With no connection the frame is dropped and only logged, not queued.
        if (out == null) {
            Logger.log(TAG, "no connection for " + key);
            return;
        }
        // Example: "heartbeat:" is 10 bytes, so the stream gets 00 00 00 0A and then those bytes,
        // the same framing SocketManager reads back.
        byte[] frame = key.getBytes(StandardCharsets.UTF_8);
        try {
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            // Write failures are only logged; the caller is not told.
            Logger.log(TAG, key + " not sent: " + e);
        }
    }
}
