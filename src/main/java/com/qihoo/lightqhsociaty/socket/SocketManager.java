/*
 * Each init call reuses the single SocketManager, points it at SocketConnection's current instance
 * and starts a new reading thread for that connection. The thread passes each frame's byte array
 * to whichever ISocketHandler is registered, until an exception ends the loop. exit closes the
 * remembered connection and clears the field, so a second exit does nothing until the next init.
 */
package com.qihoo.lightqhsociaty.socket;

import com.qihoo.lightqhsociaty.util.Logger;

import java.io.DataInputStream;

/**
 * Reads the frames (a 4-byte length, then the bytes) of SocketConnection's current connection on its
 * own thread and hands each to the registered handler; exit() closes that connection.
 */
public class SocketManager {
    private static final String TAG = "SocketManager";
    private static SocketManager instance;
    /**
     * volatile because register runs on the caller's thread while the reading thread reads the
     * field for each frame; a frame that arrives before register makes resolveObject throw a
     * NullPointerException, which ends the loop.
     */
    private volatile ISocketHandler handler;
    private SocketConnection connection;

    public static synchronized void init() {
        if (instance == null) {
            instance = new SocketManager();
        }
        final SocketManager manager = instance;
        final SocketConnection connection = SocketConnection.getInstance();
        manager.connection = connection;
        // The connection is captured in a local, so the thread keeps reading the one it started
        // with even after exit clears the field or a later init replaces it.
        new Thread(() -> manager.read(connection), TAG).start();
    }

    public static synchronized SocketManager getInstance() {
        return instance;
    }

    public void register(ISocketHandler handler) {
        this.handler = handler;
    }

    public static synchronized void exit() {
        if (instance != null && instance.connection != null) {
            instance.connection.close();
            instance.connection = null;
        }
    }

    private void read(SocketConnection connection) {
        try {
            DataInputStream in = connection.getDataInputStream();
            while (true) {
                // A negative length throws NegativeArraySizeException, which the catch treats like
                // a closed stream.
                byte[] frame = new byte[in.readInt()];
                // readFully blocks until the whole frame arrives; end of stream mid-frame throws
                // EOFException.
                in.readFully(frame);
                handler.resolveObject(frame);
            }
        } catch (Exception e) {
            Logger.log(TAG, "reading stopped: " + e);
        }
    }
}
