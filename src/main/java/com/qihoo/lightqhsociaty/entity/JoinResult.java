package com.qihoo.lightqhsociaty.entity;

/** The answer of mvto_gh: code 0 when the player joined. */
public class JoinResult {
    private final int code;
    private final String message;

    public JoinResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
