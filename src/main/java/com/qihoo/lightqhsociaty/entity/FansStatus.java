/*
 * Immutable status code and message of get_fans_status, filled by JsonParser.parseFansStatus,
 * where a missing message becomes an empty string.
 */
package com.qihoo.lightqhsociaty.entity;

/** The answer of get_fans_status. */
public class FansStatus {
    private final int status;
    private final String message;

    public FansStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
