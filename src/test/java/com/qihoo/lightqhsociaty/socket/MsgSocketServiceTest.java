/*
 * Drives MsgSocketService under Robolectric against a TestServer whose init answer carries the
 * port of a local ServerSocket that acts as the push server. Advancing the main looper by 120 s
 * makes the service do its periodic work. The tests read the length-prefixed frames it writes,
 * write frames back, and check the alarm, the restart, the message table and reconnection.
 */
package com.qihoo.lightqhsociaty.socket;

import static com.qihoo.lightqhsociaty.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qihoo.lightqhsociaty.TestServer;
import com.qihoo.lightqhsociaty.uc.AccountUtil;
import com.qihoo.lightqhsociaty.util.AppConfig;
import com.qihoo.lightqhsociaty.util.DBHelper;
import com.qihoo360.accounts.QihooAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MsgSocketServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket push;
    private TestServer server;
    private MsgSocketService service;

    @Before
    public void setUp() throws Exception {
        // pushManager is static and outlives a test, so it is reset before each one; connect then
        // waits for it to become non-null.
        MsgSocketService.pushManager = null;
        // Port 0 picks a free port on loopback with a backlog of 5; the 5-second accept timeout
        // turns a missing connection into a SocketTimeoutException instead of a hang.
        push = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        push.setSoTimeout(5000);
        server = new TestServer();
        // The init answer names this ServerSocket's port, so the service connects here.
        server.answers.put("init", "200 {\"ip\":\"127.0.0.1\",\"port\":" + push.getLocalPort() + "}");
        // The service is created before any account is saved, so each test decides whether to call
        // signIn.
        service = Robolectric.buildService(MsgSocketService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        service.exitSocket();
        server.stop();
        push.close();
    }

    private void signIn() {
        AccountUtil.saveAccount(app, new QihooAccount("42", "q42", "t42"));
    }

    private void tick() {
        // Moves the looper clock by 120 s, the alarm interval asserted below, and runs what falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
    }

    /** The first tick gets init, connects to the push socket and registers. */
    private Socket connect() throws Exception {
        tick();
        waitFor(() -> MsgSocketService.pushManager != null);
        // accept waits up to 5 s, and the register frame must be the first thing written on the
        // new connection.
        Socket socket = push.accept();
        socket.setSoTimeout(5000);
        assertEquals("register:100001", frame(socket));
        return socket;
    }

    private static String frame(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // Reads the 4-byte big-endian length and then exactly that many bytes, the framing
        // PushManager writes.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return new String(frame, "UTF-8");
    }

    private String messages() {
        return DatabaseUtils.stringForQuery(DBHelper.getInstance(app).getReadableDatabase(),
                "SELECT group_concat(CAST(data AS TEXT)) FROM message", null);
    }

    @Test
    public void startSetsTheAlarmAndTheKeysOnceAndRestartsWhenDestroyed() {
        // The service must have scheduled a repeating 120000 ms alarm whose PendingIntent targets
        // MsgSocketService itself.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(120000, alarm.getIntervalMs());
        assertEquals(MsgSocketService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A second service that is created and then destroyed must start MsgSocketService again.
        Robolectric.buildService(MsgSocketService.class).create().destroy();
        assertEquals(MsgSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Checking equality rather than a prefix shows the suffix was appended only once, even
        // though two services were created.
        assertEquals("subscribe:100001", AppConfig.subscribeKey);
    }

    @Test
    public void signedInTicksBeatAndSubscribe() throws Exception {
        signIn();
        // With an account saved before the first tick, the next tick sends a heartbeat and then a
        // subscribe frame, in that order.
        Socket socket = connect();
        tick();
        assertEquals("heartbeat:100001", frame(socket));
        assertEquals("subscribe:100001", frame(socket));
    }

    @Test
    public void signedOutTicksDropThePushManagerAndOfflineTicksDoNothing() throws Exception {
        connect();
        // With no account, the tick after connecting clears pushManager.
        tick();
        assertNull(MsgSocketService.pushManager);
        // With no active network the next tick makes no request, so the single recorded request is
        // the init from connect.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tick();
        // The sleep gives any request started by that tick time to reach the server before the
        // count.
        Thread.sleep(200);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void pushedFramesAreStoredOnlyWithAnAccount() throws Exception {
        DataOutputStream out = new DataOutputStream(connect().getOutputStream());
        // Bytes resolved while signed out and a String resolved after signIn must both be left out
        // of the table; only the frame "kept" read from the socket may end up as its whole
        // content.
        service.resolveObject("dropped".getBytes());
        signIn();
        service.resolveObject("text");
        // The length prefix 4 matches the four bytes that writeBytes writes for kept, one low byte
        // per char.
        out.writeInt(4);
        out.writeBytes("kept");
        waitFor(() -> "kept".equals(messages()));
    }

    @Test
    public void exitSocketClosesTheConnectionThenItReconnectsWithNewStreams() throws Exception {
        Socket first = connect();
        SocketConnection connection = SocketConnection.getInstance();
        service.exitSocket();
        // -1 shows the connection was closed on the service's side.
        assertEquals(-1, first.getInputStream().read());
        // After exit, the stream getter connects again, so this write reaches a newly accepted
        // socket.
        connection.getDataOutputStream().writeInt(8);
        assertEquals(8, new DataInputStream(push.accept().getInputStream()).readInt());
        // Closing the input stream and asking for it again opens a new connection, and the byte 9
        // from the next accepted socket arrives on it.
        connection.getInputStream().close();
        connection.getInputStream();
        push.accept().getOutputStream().write(9);
        assertEquals(9, connection.getInputStream().read());
        connection.getOutputStream().close();
        // The output stream behaves the same way: after it is closed, the 7 arrives on the next
        // accepted socket.
        connection.getOutputStream().write(7);
        assertEquals(7, push.accept().getInputStream().read());
        push.close();
        connection.getOutputStream().close();
        // With the listener closed a reconnect fails, and the data-input getter returns null
        // rather than throwing.
        assertNull(connection.getDataInputStream());
    }
}
