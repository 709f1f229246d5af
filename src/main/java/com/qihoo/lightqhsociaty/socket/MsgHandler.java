package com.qihoo.lightqhsociaty.socket;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.lightqhsociaty.util.DBHelper;

/** On the main thread, stores each frame that the push server sent in the message table. */
public class MsgHandler extends Handler {
    private final Context context;

    public MsgHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        ContentValues values = new ContentValues();
        values.put("data", (byte[]) msg.obj);
        DBHelper.getInstance(context).getWritableDatabase().insert(DBHelper.TABLE_MESSAGE, null, values);
    }
}
