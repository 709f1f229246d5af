/*
 * Keeps a push socket session alive in the background and hands incoming socket data to a
 * PushManager. onCreate starts ServiceAlarm for this class with 120 and sets setUpdateMilis to 120
 * 000 ms. It appends the qid to three AppConfig keys once per process and creates the
 * InitRequestHandler. update() checks the network: with no pushManager it requests init data, with
 * an account it sends a heartbeat and a subscription update, and otherwise it clears pushManager
 * so the next networked call starts over. resolveObject is the ISocketHandler callback that passes
 * byte arrays to pushManager.dealData, but only while an account is stored. The managers sit in
 * public static fields shared with other classes, and onDestroy starts the service again.
 */
package com.qihoo.lightqhsociaty.socket;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.service.alarm.ServiceAlarm;
import com.qihoo.lightqhsociaty.GroupRequests;
import com.qihoo.lightqhsociaty.entity.DataManager;
import com.qihoo.lightqhsociaty.util.AppConfig;
import com.qihoo.lightqhsociaty.util.AppUtil;
import com.qihoo.lightqhsociaty.util.DBHelper;
import com.qihoo.lightqhsociaty.util.Logger;
import com.qihoo.lightqhsociaty.uc.AccountUtil;

import net.qihoo.gameunion.chatservice.BaseService;
import net.qihoo.gameunion.chatservice.nano.GameUnionChatProto;

public class MsgSocketService extends BaseService implements ISocketHandler {
    public static final String TAG = "MsgSocketService";
    /**
     * Static fields, so they outlive any one service object: initService and initPushManager fill
     * them, and update() reads pushManager and may set it back to null.
     */
    public static PushManager pushManager;
    public static SocketManager socketManager;
    public static DBHelper dbHelper;
    public static DataManager datamanager;
    public static InitRequestHandler initRequestHandler;
    public Handler handler = new MsgHandler(this);

    final Context getAppCtx() {
        return getApplicationContext();
    }

    /**
     * Static, so it survives the service being created again; without it each onCreate would
     * append the qid once more, turning a key K into K+qid+qid after the first restart.
     */
    private static boolean keysHaveQid;

    private void initKeys() {
        // The keys get the qid once per process, though the service is created again whenever it
        // restarts itself.
        if (keysHaveQid) {
            return;
        }
        keysHaveQid = true;
        AppConfig.registerKey += AppUtil.getQid(this);
        AppConfig.heartbeatKey += AppUtil.getQid(this);
        AppConfig.subscribeKey += AppUtil.getQid(this);
    }

    private void initDataManager() {
        datamanager = DataManager.getInstance();
    }

    final void initPushManager() {
        pushManager = PushManager.getInstance(handler);
    }

    /**
     * SocketConnection.init() replaces any current singleton with a fresh socket to the static ip
     * and port. socketManager is fetched only while null, and this service, as the ISocketHandler,
     * is passed to register on every call.
     */
    public void initSocket() {
        SocketConnection.init();
        SocketManager.init();
        if (socketManager == null) {
            socketManager = SocketManager.getInstance();
        }
        socketManager.register(this);
    }

    final void initService() {
        this.initSocket();
        this.initDataManager();
        this.initDbHelper();
    }

    private void initDbHelper() {
        dbHelper = DBHelper.getInstance(this);
    }

    /**
     * Requires pushManager to be set; data is null when resolveObject got anything other than a
     * byte array.
     */
    private void readInputStream(byte[] data) {
        pushManager.dealData(this, data);
    }

    /**
     * SocketManager.exit() is static, and the socketManager field is left as it is, so a later
     * initSocket reuses it.
     */
    public void exitSocket() {
        if (socketManager != null) {
            SocketManager.exit();
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it uses
     * isAvailable, not isConnected.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceAlarm.start(this, MsgSocketService.class, 120);
        // 120 * 1000L = 120 000 ms, the same 120 figure that is given to ServiceAlarm above.
        setUpdateMilis(120 * 1000L);

        initKeys();
        // A new handler is built on every onCreate, and it is the one update() passes to
        // requestInitData.
        initRequestHandler = new InitRequestHandler(this);
    }

    @Override
    public void onDestroy() {
        // 服务被销毁时重新启动自身
        Intent intent = new Intent(this, MsgSocketService.class);
        startService(intent);
        super.onDestroy();
    }

    public void postBus(GameUnionChatProto.Chat chat) {

    }

    @Override
    public void resolveObject(Object data) {
        // Null data is logged and dropped before any account check.
        if (data == null) {
            Logger.log(TAG, "无返回数据");
            return;
        }
        byte[] objects = null;
        // A String, or any type other than byte[], leaves objects null, and that null is still
        // passed on when an account is stored.
        if (data instanceof String) {
            // 字符串数据不作为字节流处理
        } else if (data instanceof byte[]) {
            objects = (byte[]) data;
        }

        if (AccountUtil.getAccount(this) != null) {
            readInputStream(objects);
        }
    }

    public void sendMsg() {
        // Needs pushManager to be non-null and uses the application context, not the service
        // itself.
        pushManager.pushRegist(getAppCtx());
    }

    @Override
    protected void update() {
        if (this.isNetworkConnected(this)) {
            if (MsgSocketService.pushManager == null) {
                // 获取初始化数据
                GroupRequests.requestInitData(initRequestHandler);
            } else if (AccountUtil.getAccount(this) != null) {
                MsgSocketService.pushManager.heartBeat(getAppCtx());
                MsgSocketService.pushManager.updataSub(getAppCtx());
            } else {
                // Clearing pushManager after the account is gone sends the next networked update()
                // back to requestInitData.
                MsgSocketService.pushManager = null;
            }
        }
    }
}
