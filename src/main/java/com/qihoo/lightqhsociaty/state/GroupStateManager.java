package com.qihoo.lightqhsociaty.state;

import android.content.Context;

/** The group state that the app has saved: the id of the group it holds, or NoGroupState. */
public class GroupStateManager {
    public static Object getState(Context context) {
        String guildId = context.getSharedPreferences("group_state", Context.MODE_PRIVATE).getString("guild_id", null);
        return guildId == null ? new NoGroupState() : guildId;
    }
}
