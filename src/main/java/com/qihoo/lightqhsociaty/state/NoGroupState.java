package com.qihoo.lightqhsociaty.state;

/** The app holds no group. */
public class NoGroupState {
}
