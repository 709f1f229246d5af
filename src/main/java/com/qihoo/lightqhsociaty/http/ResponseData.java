package com.qihoo.lightqhsociaty.http;

/** What the group server answered: the body, or null when nothing came back. */
public class ResponseData {
    private final String body;

    public ResponseData(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return body;
    }
}
