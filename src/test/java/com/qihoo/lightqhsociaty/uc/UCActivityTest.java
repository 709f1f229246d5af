/*
 * Drives UCActivity under Robolectric against a local TestServer, whose answers each test sets by
 * request name and whose recorded requests it then checks. Each signIn writes the fans_type
 * meta-data, queues a checkunion answer, builds a new activity and hands it qid 42 with cookies
 * q42 and t42. The helpers then wait for a dialog, toast or finishing activity and assert on it.
 * Several sign-ins can run inside one test and share the app's preferences and stored account, so
 * their order matters: holdGroup's stored guild id is expected to change the outcome of the
 * sign-ins after it.
 */
package com.qihoo.lightqhsociaty.uc;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.qihoo.lightqhsociaty.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.lightqhsociaty.TestServer;
import com.qihoo.lightqhsociaty.ui.activity.FansActivity;
import com.qihoo.lightqhsociaty.ui.activity.MainActivity;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.a.a.b.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UCActivityTest {
    /**
     * The class name that started() compares the next started activity against.
     */
    private static final String MAIN = MainActivity.class.getName();
    /**
     * A valid non-leader answer for guild 7 with status 0, so the user belongs to a group other
     * than this app's.
     */
    private static final String OTHER = group("0", "7", true, 0);
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private UCActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The checkunion answer; this app's group is 100001. */
    private static String group(String leaderFlag, String guildId, boolean valid, int status) {
        // Example: group("1", "100001", true, 0) gives 200
        // {"leader_flag":"1","guild_id":"100001","guild_name":"G","valid":true,"status":0}. The
        // boolean goes in through %s, so it appears unquoted as true or false, and the name is
        // always G, which the leader dialogs' expected text contains.
        return String.format("200 {\"leader_flag\":\"%s\",\"guild_id\":\"%s\",\"guild_name\":\"G\",\"valid\":%s,\"status\":%d}",
                leaderFlag, guildId, valid, status);
    }

    private void signIn(int fansType, String checkunion) {
        // Written before the activity is built, so the value is in place when it is created; each
        // call overwrites it, which lets one test loop over the types.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("fans_type", fansType);
        server.answers.put("checkunion", checkunion);
        // Each call replaces the field, so click, started and signedOut always look at the most
        // recently built activity.
        activity = Robolectric.buildActivity(UCActivity.class).setup().get();
        // The q42 and t42 cookies given here are the values the expected request strings contain.
        activity.a(new b(new QihooAccount("42", "q42", "t42")));
    }

    private void holdGroup() {
        // commit writes synchronously, so the guild id is stored before the next signIn starts; 7
        // is the same guild that OTHER reports.
        app.getSharedPreferences("group_state", 0).edit().putString("guild_id", "7").commit();
    }

    private void click(String message, int button) throws Exception {
        // Waits for a dialog that is actually showing, then checks its message text before
        // pressing the given button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, so callers can assert on its effects
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toast(String text) throws Exception {
        // Passes only once the latest toast has exactly this text; when the same text is expected
        // twice in one test, the toasts have to be reset in between, or the earlier toast would
        // already satisfy it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void started(String screen) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is checked once.
        waitFor(activity::isFinishing);
        assertEquals(screen, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean joinSent() {
        // An exact match against one recorded request: the join path for group 100001 followed by
        // the test cookies.
        return server.requests.contains("/mvto_gh?qid=100001 Q=q42; T=t42");
    }

    private void signedOut() {
        // Signed out means both conditions hold: no stored account and the activity finishing.
        assertNull(AccountUtil.getAccount(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startGivesTheSignInItsArguments() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UCActivity.class.getName(), launch.getComponent().getClassName());
        Intent intent = UCActivity.createIntent(app).putExtra(LoginArgs.KEY_TYPE, 3).putExtra(LoginArgs.KEY_ACCOUNT, "a@b");
        Bundle arguments = Robolectric.buildActivity(UCActivity.class, intent).setup().get().b();
        assertEquals(3, arguments.getInt(LoginArgs.KEY_TYPE));
        assertEquals("a@b", arguments.getString(LoginArgs.KEY_ACCOUNT));
        // The default of -1 makes a missing key fail rather than read as 0.
        assertEquals(0, arguments.getInt("is_fans", -1));
    }

    @Test
    public void signInSavesTheAccountStartsTheServiceAndALeaderOfThisGroupGoesOn() throws Exception {
        signIn(0, group("1", "100001", true, 0));
        assertEquals("t42", AccountUtil.getAccount(app).d);
        // Only the short class name, relative to the app package, is compared.
        assertEquals(".socket.MsgSocketService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        started(MAIN);
        // checkunion has to be the first request, and it carries both cookies.
        assertEquals("/checkunion Q=q42; T=t42", server.requests.get(0));
    }

    @Test
    public void signUpSavesTheAccountStartsTheServiceAndCloses() {
        activity = Robolectric.buildActivity(UCActivity.class).setup().get();
        // Unlike signIn, this path is expected to store the account, start the service and finish
        // without sending any request.
        activity.b(new b(new QihooAccount("42", "q42", "t42")));
        assertEquals("q42", AccountUtil.getAccount(app).c);
        assertEquals(".socket.MsgSocketService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        assertTrue(activity.isFinishing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aLeaderOfAnotherGroupIsWarnedAndCannotGoOn() throws Exception {
        // Each pass builds a new activity; type 0 expects the 公会 wording, and types 1 and 2 expect
        // the 粉丝团 wording.
        for (int fansType = 0; fansType <= 2; fansType++) {
            signIn(fansType, group("1", "7", true, 0));
            click(fansType == 0 ? "您是G公会会长，先解散你的公会才可加入" : "您是G粉丝团团长，先解散你的粉丝团才可加入", BUTTON_POSITIVE);
            signedOut();
        }
    }

    @Test
    public void aMemberOfAnotherUnionWithAGroupHeldConfirmsLeaving() throws Exception {
        // With guild 7 held and status 1, a confirmation is expected: the negative button signs
        // out, and the positive one, on a second sign-in, sends the join.
        holdGroup();
        signIn(0, group("0", "7", true, 1));
        click("您目前属于其他公会", BUTTON_NEGATIVE);
        signedOut();
        signIn(0, group("0", "7", true, 1));
        click("您目前属于其他公会", BUTTON_POSITIVE);
        waitFor(this::joinSent);
    }

    @Test
    public void aMemberOfAnotherGroupJoinsThisOneAndAMemberOfItIsDone() throws Exception {
        // A code 0 join answer covers three sign-ins: OTHER with no group held joins and shows
        // success, OTHER with a group held and fans_type 1 goes to MAIN, and a member of 100001
        // just finishes.
        server.answers.put("mvto_gh", "200 {\"code\":0}");
        signIn(0, OTHER);
        toast("加入公会成功!");
        assertTrue(activity.isFinishing() && joinSent());
        holdGroup();
        signIn(1, OTHER);
        started(MAIN);
        signIn(0, group("0", "100001", true, 0));
        waitFor(activity::isFinishing);
        // Counts the requests of all three sign-ins together.
        assertEquals(5, server.requests.size());
    }

    @Test
    public void withoutAValidGroupTheJoinIsSentAndItsRefusalShown() throws Exception {
        // The failure toast is a fixed prefix followed by the server's message.
        server.answers.put("mvto_gh", "200 {\"code\":3,\"message\":\"满员\"}");
        signIn(0, group("0", "", false, 0));
        toast("加入公会失败!满员");
        // A 500 status carrying a message is expected to show that message too, and the activity
        // stays open.
        server.answers.put("mvto_gh", "500 {\"code\":1,\"message\":\"您是会长\"}");
        signIn(1, group("0", "7", true, 9));
        toast("加入公会失败!您是会长");
        assertFalse(activity.isFinishing());
        holdGroup();
        // With a group held and status 8, the join is sent and the activity finishes.
        signIn(0, group("0", "7", true, 8));
        waitFor(() -> activity.isFinishing() && joinSent());
    }

    @Test
    public void fansStatusRoutesAFansGroupMember() throws Exception {
        // For fans_type 2, status 0 expects MAIN with the join sent, 100 expects FansActivity, and
        // 3 or a missing status expects the same error toast.
        server.answers.put("get_fans_status", "200 {\"status\":0}");
        signIn(2, OTHER);
        started(MAIN);
        assertTrue(joinSent());
        server.answers.put("get_fans_status", "200 {\"status\":100}");
        signIn(2, OTHER);
        started(FansActivity.class.getName());
        server.answers.put("get_fans_status", "200 {\"status\":3}");
        signIn(2, OTHER);
        toast("没有得到正确的粉丝状态");
        // Without this reset, the next toast wait would pass on the earlier identical toast.
        ShadowToast.reset();
        server.answers.put("get_fans_status", "200 {}");
        signIn(2, OTHER);
        toast("没有得到正确的粉丝状态");
    }

    @Test
    public void aFansGroupMemberWithoutAPhoneIsAskedToBindOne() throws Exception {
        // Status 2 is expected to show the server's own message in a dialog whose positive button
        // signs out.
        server.answers.put("get_fans_status", "200 {\"status\":2,\"message\":\"请先绑定手机\"}");
        signIn(2, OTHER);
        click("请先绑定手机", BUTTON_POSITIVE);
        signedOut();
    }

    @Test
    public void failedChecksClearTheAccount() throws Exception {
        // A 200 reply with an empty object, a 500 with no body and a 503 fans status each give
        // their own toast, and each one clears the stored account.
        signIn(0, "200 {}");
        toast("获取玩家/粉丝信息失败");
        assertNull(AccountUtil.getAccount(app));
        signIn(0, "500 ");
        toast("检查所属公会信息失败");
        assertNull(AccountUtil.getAccount(app));
        server.answers.put("get_fans_status", "503 {}");
        signIn(2, OTHER);
        toast("网络异常,获取粉丝状态失败");
        assertNull(AccountUtil.getAccount(app));
    }
}
