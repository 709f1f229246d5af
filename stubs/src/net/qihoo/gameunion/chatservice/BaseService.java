package net.qihoo.gameunion.chatservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Stand-in for the chat service library's base service: once setUpdateMilis is called, update()
 * runs on the main thread every that many ms until the service is destroyed.
 */
public abstract class BaseService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long updateMilis;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, updateMilis);
        }
    };

    protected void setUpdateMilis(long updateMilis) {
        this.updateMilis = updateMilis;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, updateMilis);
    }

    protected abstract void update();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
