package com.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** Stand-in for the alarm library: a repeating AlarmManager alarm that starts the service. */
public class ServiceAlarm {
    public static void start(Context context, Class<? extends Service> cls, int seconds) {
        long interval = seconds * 1000L;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval,
                PendingIntent.getService(context, 0, new Intent(context, cls), PendingIntent.FLAG_IMMUTABLE));
    }
}
