package com.qihoo.lightqhsociaty.util;

public class AppConfig {
    /** The group server: the stand-in of stubs/server by default. */
    public static String apiUrl = "http://127.0.0.1:8360/";
    /** Frames written to the push socket; MsgSocketService appends the group's qid to each. */
    public static String registerKey = "register:";
    public static String heartbeatKey = "heartbeat:";
    public static String subscribeKey = "subscribe:";
}
