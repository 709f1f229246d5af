package com.qihoo.lightqhsociaty.entity;

/** The app's one data manager, which the message service holds while it runs. */
public class DataManager {
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }
}
