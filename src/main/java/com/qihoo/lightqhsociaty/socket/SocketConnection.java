/*
 * Holds one TCP socket to the static ip and port as a lazily built singleton, with raw and Data
 * streams cached on the object. getInstance builds it only when none exists. Both init methods
 * always make a new instance and a new socket, and they report a connect failure as false instead
 * of throwing. The stream getters reconnect through close() then init() when the socket is missing
 * or closed, and then open the stream. close() releases every stream and the socket and clears the
 * singleton, so the next getInstance connects again.
 */
package com.qihoo.lightqhsociaty.socket;

import com.qihoo.lightqhsociaty.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
    private static SocketConnection instance = null;

    /**
     * Static, unlike the stream fields, so a reconnect made through any object replaces the socket
     * that every object reads.
     */
    private static Socket mSocket = null;
    private InputStream is = null;
    private DataInputStream dis = null;
    private OutputStream os = null;
    private DataOutputStream dos = null;
    /**
     * Must be set before the no-argument getInstance or init; until then port is 0 and ip is null.
     */
    public static int port;
    public static String ip = null;

    private SocketConnection() {
    }

    public static final synchronized SocketConnection getInstance() {
        return getInstance(ip, port);
    }

    /**
     * init assigns instance before it opens the socket, so a failed connect is only logged and a
     * non-null object still comes back, with no new socket opened.
     */
    public static final synchronized SocketConnection getInstance(String ip,
                                                                  int port) {
        if (instance == null) {
            if (!init(ip, port)) {
                Logger.log("SocketConnection", "Failed to init itself\n" + ip + ":"
                        + port);
            }
        }

        return instance;
    }

    /**
     * Same as init(ip, port) but reads the static fields; any exception from the Socket
     * constructor gives false.
     */
    public static synchronized boolean init() {
        boolean flag = false;

        try {
            instance = new SocketConnection();
            mSocket = new Socket(ip, port);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    public static synchronized boolean init(String ip, int port) {
        boolean flag = false;

        try {
            instance = new SocketConnection();
            mSocket = new Socket(ip, port);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * Raw streams are closed before their Data wrappers, and the socket last; an exception stops
     * the sequence at that step, is only logged, and leaves instance set.
     */
    public void close() {
        try {
            if (is != null) {
                is.close();
                is = null;
            }

            if (dis != null) {
                dis.close();
                dis = null;
            }

            if (os != null) {
                os.close();
                os = null;
            }

            if (dos != null) {
                dos.close();
                dos = null;
            }

            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }

            instance = null;
        } catch (Exception e) {
            Logger.log("SocketConnection", "close is failed\n" + e.getLocalizedMessage());
        }
    }

    /**
     * The wrapper is built once over the raw stream and then cached; the result is null when no
     * input stream can be obtained.
     */
    public DataInputStream getDataInputStream() {
        if (dis != null) {
            return dis;
        } else {
            if (is == null) {
                getInputStream();
            }

            if (is != null) {
                dis = new DataInputStream(is);
            }

            return dis;
        }
    }

    public DataOutputStream getDataOutputStream() {
        if (dos != null) {
            return dos;
        } else {
            if (os == null) {
                getOutputStream();
            }

            if (os != null) {
                dos = new DataOutputStream(os);
            }

            return dos;
        }
    }

    public InputStream getInputStream() {
        try {
            // Drops the old streams and reconnects when there is no socket or it was closed.
            if (mSocket == null || mSocket.isClosed()) {
                close();
                init();
            }

            // The stream is fetched again when input was shut down or none is cached yet.
            if (mSocket != null && (mSocket.isInputShutdown() || is == null)) {
                is = mSocket.getInputStream();
            }
        } catch (Exception e) {
            is = null;
        }

        return is;
    }

    /**
     * Works the same way as getInputStream, for the output side.
     */
    public OutputStream getOutputStream() {
        try {
            if (mSocket == null || mSocket.isClosed()) {
                close();
                init();
            }

            if (mSocket != null && (mSocket.isOutputShutdown() || os == null)) {
                os = mSocket.getOutputStream();
            }
        } catch (Exception e) {
            os = null;
        }

        return os;
    }
}
