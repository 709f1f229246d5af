/*
 * Handles account callbacks from the base class and sends the follow-up group checks. When the
 * base class calls a(account), it sets the stat user id, registers a LoginWalletHelper, saves the
 * account, registers MsgSocketService and sends checkUnion. b(account) saves the account,
 * registers SignUpWalletHelper and the service, then finishes without any group check. The HTTP
 * results come back through ResponseListener, keyed by the markers "checkunion", "get_fans_status"
 * and "mvto_gh". onFinish turns them into moves to MainActivity or FansActivity, dialogs, further
 * requests, or finish(). A failed check or fans-status request clears the saved account.
 */
package com.qihoo.lightqhsociaty.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.lightqhsociaty.GroupRequests;
import com.qihoo.lightqhsociaty.fans.FansUtil;
import com.qihoo.lightqhsociaty.entity.FansStatus;
import com.qihoo.lightqhsociaty.entity.GroupInfo;
import com.qihoo.lightqhsociaty.entity.JoinResult;
import com.qihoo.lightqhsociaty.http.ResponseData;
import com.qihoo.lightqhsociaty.http.ResponseListener;
import com.qihoo.lightqhsociaty.state.GroupStateManager;
import com.qihoo.lightqhsociaty.state.NoGroupState;
import com.qihoo.lightqhsociaty.util.AppUtil;
import com.qihoo.lightqhsociaty.util.JsonParser;
import com.qihoo.lightqhsociaty.util.Logger;
import com.qihoo.lightqhsociaty.util.ToastUtil;
import com.qihoo.lightqhsociaty.socket.MsgSocketService;
import com.qihoo.lightqhsociaty.ui.activity.FansActivity;
import com.qihoo.lightqhsociaty.ui.activity.MainActivity;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360pp.wallet.QPWalletEnv;

import net.qihoo.gameunion.chatservice.ServiceManager;

public class UCActivity extends com.qihoo360.accounts.ui.a.a_2 implements ResponseListener {


    @Override
    protected void a() {
        super.a();
    }

    @Override
    public void a(com.qihoo360.accounts.a.a.b.b account) {
        // Fields of the QihooAccount used below: b becomes the stat user id, and c and d go into
        // every GroupRequests call.
        QihooAccount qihooaccount = account.a();

        QHStatAgent.setUserId(getApplicationContext(), qihooaccount.b);
        QPWalletEnv.registHelper(this, new LoginWalletHelper(this));//初始化钱包

        // 将用户信息存储在本地
        AccountUtil.saveAccount(this, qihooaccount);

        ServiceManager.getInstance(this).registerService(MsgSocketService.class);

        //去检查自己的所属公会情况

        if (FansUtil.getFansType(this) == 2) {
            GroupRequests.checkUnion(qihooaccount.c, qihooaccount.d, this);
        } else if (FansUtil.getFansType(this) == 1) {
            Logger.log("ACCOUNT.UCActivity", "普通粉丝团检查。。。");
            GroupRequests.checkUnion(qihooaccount.c, qihooaccount.d, this);
        } else {
            GroupRequests.checkUnion(qihooaccount.c, qihooaccount.d, this);
        }
    }

    /**
     * The type extra defaults to LoginArgs.DEFAULT_TYPE when absent, and is_fans carries the
     * current fans type into the bundle.
     */
    @Override
    protected Bundle b() {
        Intent intent = getIntent();
        Bundle bundle = LoginArgs.createBundle(
                intent.getIntExtra(LoginArgs.KEY_TYPE, LoginArgs.DEFAULT_TYPE),
                intent.getStringExtra(LoginArgs.KEY_ACCOUNT));
        bundle.putInt("is_fans", FansUtil.getFansType(this));
        return bundle;
    }


    @Override
    public void b(com.qihoo360.accounts.a.a.b.b account) {
        AccountUtil.saveAccount(this, account.a());
        QPWalletEnv.registHelper(this, new SignUpWalletHelper(this));//初始化钱包
        ServiceManager.getInstance(this).registerService(MsgSocketService.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onFail(ResponseData responseData, String marker) {
        if ("checkunion".equals(marker)) {
            ToastUtil.showToast(getApplicationContext(), "检查所属公会信息失败");
            AccountUtil.clearAccount(this);
        } else if ("get_fans_status".equals(marker)) {
            ToastUtil.showToast(getApplicationContext(), "网络异常,获取粉丝状态失败");
            AccountUtil.clearAccount(this);

        } else if ("mvto_gh".equals(marker)) {
            JoinResult joinResult = JsonParser.parseJoinResult(responseData.getBody());
            String errStr = "";
            if (joinResult != null) {
                errStr = joinResult.getMessage();
            }
            String toastStr = String.format("加入公会失败!%s", errStr);
            ToastUtil.showToast(getApplicationContext(), toastStr);
        }
    }

    @Override
    public void onFinish(ResponseData responseData, String marker) {
        Logger.log("ACCOUNT.UCActivity", "uc.response=" + responseData);
        if ("checkunion".equals(marker) && responseData != null) {
            GroupInfo groupInfo = JsonParser.parseGroupInfo(responseData.getBody());

            // An unparseable body is handled like a failed check: the account is cleared.
            if (groupInfo == null) {
                ToastUtil.showToast(this, "获取玩家/粉丝信息失败");
                AccountUtil.clearAccount(this);
            } else {
                String qid = AppUtil.getQid(this);
                // Fans type 2: when the leader flag is "1", the qid is compared with getGuildId.
                // Equal ids go straight to MainActivity, and different ids show a warning dialog
                // with FansLeaderConflictCallback.
                if (FansUtil.getFansType(this) == 2) {
                    if ("1".equals(groupInfo.getLeaderFlag())) {
                        if (qid.equals(groupInfo.getGuildId())) {
                            //是本粉丝团的团长
                            startActivity(MainActivity.createIntent(this));
                            finish();
                        } else {
                            // The wording defaults to union terms and switches to fans-group terms
                            // when isFansGroup holds; with guild name X and union terms it reads
                            // "您是X公会会长，先解散你的公会才可加入".
                            String groupKind = "公会";
                            String leaderTitle = "会长";
                            if (FansUtil.isFansGroup(this)) {
                                groupKind = "粉丝团";
                                leaderTitle = "团长";
                            }

                            // 其他粉丝团
                            String warnStr = String.format("您是%s%s%s，先解散你的%s才可加入", groupInfo.getGuildName(), groupKind, leaderTitle, groupKind);
                            ToastUtil.showWarnDialog(this, warnStr, new FansLeaderConflictCallback(this), false);
                        }
                    } else {
                        // A non-leader of type 2 goes on to the fans-status request, and its
                        // result comes back under "get_fans_status".
                        QihooAccount account = AccountUtil.getAccount(this);
                        GroupRequests.requestFansStatus(account.c, account.d, qid, this);
                    }
                } else {
                    // Same leader check as above, but a conflict uses UnionLeaderConflictCallback.
                    if ("1".equals(groupInfo.getLeaderFlag())) {
                        if (qid.equals(groupInfo.getGuildId())) {
                            //是本公会的会长
                            startActivity(MainActivity.createIntent(this));
                            finish();
                        } else {
                            String groupKind = "公会";
                            String leaderTitle = "会长";
                            if (FansUtil.isFansGroup(this)) {
                                groupKind = "粉丝团";
                                leaderTitle = "团长";
                            }

                            // 其他公会
                            String warnStr = String.format("您是%s%s%s，先解散你的%s才可加入", groupInfo.getGuildName(), groupKind, leaderTitle, groupKind);
                            ToastUtil.showWarnDialog(this, warnStr, new UnionLeaderConflictCallback(this), false);
                        }
                    } else {
                        // 检查是否公会有效
                        if (groupInfo.isValid() && groupInfo.getStatus() != 8 && groupInfo.getStatus() != 9) {
                            // True whenever the qid differs from the guild id; when they match,
                            // the activity just finishes.
                            if (!qid.equals(groupInfo.getGuildId()) || (!qid.equals(groupInfo.getGuildId()) && groupInfo.getStatus() == 1)) {
                                // Outside fans-group mode, with a group state other than
                                // NoGroupState, the user is asked to leave through
                                // GroupLeaveCallback; otherwise the move is sent at once.
                                if (!FansUtil.isFansGroup(this) &&!(GroupStateManager.getState(this) instanceof NoGroupState)) {
                                    Logger.log("ACCOUNT.UCActivity", "有其他公会");
                                    ToastUtil.showConfirmDialog(this, String.format("您目前属于其他%s", FansUtil.isFansGroup(this) ? "粉丝团" : "公会"), new GroupLeaveCallback(this, qid), false);
                                } else {
                                    QihooAccount account = AccountUtil.getAccount(this);
                                    GroupRequests.moveToGuild(account.c, account.d, qid, this);
                                }
                            } else {
                                Logger.log("ACCOUNT.UCActivity", "已经是本公会/粉丝团的了");
                                //确实绑定的是自己的公会。不做检查
                                finish();
                            }
                        } else {
                            // Both branches send moveToGuild with the qid; the first also finishes
                            // at once, without waiting for the "mvto_gh" reply.
                            if (!FansUtil.isFansGroup(this) && !(GroupStateManager.getState(this) instanceof NoGroupState)) {
                                Logger.log("ACCOUNT.UCActivity", "没有公会");
                                QihooAccount account = AccountUtil.getAccount(this);
                                GroupRequests.moveToGuild(account.c, account.d, qid, this);
                                finish();
                            } else {
                                QihooAccount account = AccountUtil.getAccount(this);
                                GroupRequests.moveToGuild(account.c, account.d, qid, this);
                            }
                        }
                    }
                }
            }
        } else if ("get_fans_status".equals(marker)) {
            FansStatus fansStatus = JsonParser.parseFansStatus(responseData.getBody());
            // A body that does not parse maps to -1, which falls to default and shows the closing
            // toast.
            switch (fansStatus == null ? -1 : fansStatus.getStatus()) {
                case 0:
                // Statuses 0 and 1 send moveToGuild only when an account is stored, then open
                // MainActivity without waiting for the join reply.
                case 1: {
                    // 普通成功，直接到主页
                    QihooAccount account = AccountUtil.getAccount(this);
                    if (null != account) {
                        GroupRequests.moveToGuild(account.c, account.d, AppUtil.getQid(this), this);
                    }
                    startActivity(MainActivity.createIntent(this));
                    finish();
                    return;
                }
                case 2:
                    // 执行绑定手机流程
                    ToastUtil.showBindPhoneDialog(this, new FansStatusCallback(this), false, fansStatus.getMessage());
                    return;
                case 3:
                    // Status 3 breaks out, so it ends in the same toast as unknown codes.
                    Logger.log("ACCOUNT.UCActivity", "暂不处理，后面版本会加入");
                    break;
                case 100: {
                    // 新手，去新手流程
                    startActivity(new Intent(this, FansActivity.class));
                    finish();
                    return;
                }
                default:
                    break;
            }
            // Reached only for status 3, for -1 and for codes not listed.
            ToastUtil.showToast(this, "没有得到正确的粉丝状态");

        } else if ("mvto_gh".equals(marker)) {
            JoinResult joinResult = JsonParser.parseJoinResult(responseData.getBody());
            // Only code 0 counts as success. A fans group opens MainActivity, otherwise a success
            // toast is shown, and both paths finish.
            if (joinResult != null && joinResult.getCode() == 0) {
                if (FansUtil.isFansGroup(this)) {
                    startActivity(MainActivity.createIntent(this));
                } else {
                    ToastUtil.showToast(this, "加入公会成功!");
                    finish();
                }
                finish();
            } else {
                // On failure the activity stays open, and the server message is added when the
                // body parsed.
                String toastStr = String.format("加入公会失败!%s", joinResult != null ? joinResult.getMessage() : "");
                ToastUtil.showToast(this, toastStr);
            }
        }
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, UCActivity.class);
    }

    /**
     * is_fans carries the current fans type under the same key that b() puts in its bundle.
     */
    public static Intent createAuthIntent(Context context) {
        Intent intent = new Intent(context, UCActivity.class);
        intent.putExtra("add_type", 255);
        intent.putExtra("add_email", 255);
        intent.putExtra("add_mobile_type", 65280);
        intent.putExtra("client_auth_from", "YOUR_CLIENT_AUTH_FROM");
        intent.putExtra("client_auth_sign_key", "YOUR_CLIENT_AUTH_SIGN_KEY");
        intent.putExtra("client_auth_crypt_key", "YOUR_CLIENT_AUTH_CRYPT_KEY");
        intent.putExtra("is_fans", FansUtil.getFansType(context));
        return intent;
    }

}
