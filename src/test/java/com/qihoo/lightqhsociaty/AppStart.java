/*
 * Runs the app end to end under Robolectric against whatever server AppConfig.apiUrl names. It
 * builds UCActivity with the package's launch intent, passes in an account from the
 * comma-separated account system property, creates the service the activity started, and prints
 * the latest toast, dialog message and started activity. Two 120-second looper advances follow,
 * then a wait of 30 seconds unless the wait property says otherwise, and then every stored push
 * frame is printed.
 */
package com.qihoo.lightqhsociaty;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.lightqhsociaty.socket.MsgSocketService;
import com.qihoo.lightqhsociaty.uc.UCActivity;
import com.qihoo.lightqhsociaty.util.DBHelper;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.a.a.b.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Starts the app in Robolectric, its host here, as the README says; not a test. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        UCActivity activity = Robolectric.buildActivity(UCActivity.class, launch).setup().get();
        // The property must hold three comma-separated values; fewer throw
        // ArrayIndexOutOfBoundsException, and a missing property throws NullPointerException.
        String[] account = System.getProperty("account").split(",");
        activity.a(new b(new QihooAccount(account[0], account[1], account[2])));
        // The service is built from the intent the activity started, but it is only created, not
        // sent a start command.
        Robolectric.buildService(MsgSocketService.class, shadowOf(app).getNextStartedService()).create();
        // run keeps idling the main looper in real time, so answers that background HTTP threads
        // post to it get delivered.
        run(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\ndialog: "
                + (dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText())
                + "\nstarted: " + (started == null ? null : started.getComponent().getClassName()));
        for (int tick = 0; tick < 2; tick++) {
            // idleFor moves the looper clock 120 s ahead and runs main-looper tasks due in that
            // span; the run after it lets the resulting network replies arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            run(3);
        }
        System.out.println("waiting for a push");
        run(Integer.getInteger("wait", 30));
        // CAST(data AS TEXT) shows each BLOB frame as text, and group_concat joins them with " |
        // "; with no rows the result is null.
        System.out.println("messages: " + DatabaseUtils.stringForQuery(DBHelper.getInstance(app).getReadableDatabase(),
                "SELECT group_concat(CAST(data AS TEXT), ' | ') FROM message", null));
    }

    private static void run(int seconds) throws InterruptedException {
        // Loops in wall-clock time: seconds * 1000L avoids int overflow, and each pass idles the
        // looper and then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
