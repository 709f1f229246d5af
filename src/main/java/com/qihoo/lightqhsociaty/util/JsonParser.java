/*
 * Turns group server bodies into entity objects. Required fields use get*, so a missing or
 * mistyped field, a non-JSON body or a null body makes the catch return null. Message fields use
 * optString and default to an empty string.
 */
package com.qihoo.lightqhsociaty.util;

import com.qihoo.lightqhsociaty.entity.FansStatus;
import com.qihoo.lightqhsociaty.entity.GroupInfo;
import com.qihoo.lightqhsociaty.entity.JoinResult;

import org.json.JSONObject;

/** Reads the group server's JSON answers; each gives null when the body does not parse. */
public class JsonParser {

    public static GroupInfo parseGroupInfo(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // org.json's getInt also accepts a numeric string, so "status":"3" gives 3, and
            // getBoolean accepts "true" or "false" as strings.
            return new GroupInfo(json.getString("leader_flag"), json.getString("guild_id"),
                    json.getString("guild_name"), json.getBoolean("valid"), json.getInt("status"));
        } catch (Exception e) {
            return null;
        }
    }

    public static FansStatus parseFansStatus(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new FansStatus(json.getInt("status"), json.optString("message"));
        } catch (Exception e) {
            return null;
        }
    }

    public static JoinResult parseJoinResult(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new JoinResult(json.getInt("code"), json.optString("message"));
        } catch (Exception e) {
            return null;
        }
    }
}
