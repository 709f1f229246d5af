/*
 * On the positive button, reads the saved account and sends mvto_gh with its fields c and d as the
 * cookie values and the stored qid, delivering the answer to the UCActivity. Any other button
 * falls back to the parent, which clears the account and finishes.
 */
package com.qihoo.lightqhsociaty.uc;

import android.content.DialogInterface;

import com.qihoo.lightqhsociaty.GroupRequests;
import com.qihoo360.accounts.QihooAccount;

/** The buttons of the leave-your-group dialog: confirm joins this group, cancel ends the sign-in. */
public class GroupLeaveCallback extends UnionLeaderConflictCallback {
    private final String qid;

    public GroupLeaveCallback(UCActivity activity, String qid) {
        super(activity);
        this.qid = qid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // getAccount returns null when no account is saved, so this path needs a signed-in
            // user.
            QihooAccount account = AccountUtil.getAccount(activity);
            GroupRequests.moveToGuild(account.c, account.d, qid, (UCActivity) activity);
        } else {
            super.onClick(dialog, which);
        }
    }
}
