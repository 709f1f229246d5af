package net.qihoo.gameunion.chatservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the chat service library's service manager: registering a service starts it. */
public class ServiceManager {
    private final Context context;

    private ServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ServiceManager getInstance(Context context) {
        return new ServiceManager(context);
    }

    public void registerService(Class<? extends Service> cls) {
        context.startService(new Intent(context, cls));
    }
}
