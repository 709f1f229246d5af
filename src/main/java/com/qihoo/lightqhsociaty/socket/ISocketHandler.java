package com.qihoo.lightqhsociaty.socket;

/** Gets each frame that SocketManager reads from the push socket. */
public interface ISocketHandler {
    void resolveObject(Object data);
}
