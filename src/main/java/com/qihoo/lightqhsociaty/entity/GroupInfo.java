/*
 * Immutable value that JsonParser.parseGroupInfo builds from checkunion's JSON: leader_flag,
 * guild_id and guild_name as strings, valid as a boolean and status as an int. All five must be
 * present in the answer, or parsing yields null and no GroupInfo is created.
 */
package com.qihoo.lightqhsociaty.entity;

/** The answer of checkunion: the group the player belongs to and the player's place in it. */
public class GroupInfo {
    private final String leaderFlag;
    private final String guildId;
    private final String guildName;
    private final boolean valid;
    private final int status;

    public GroupInfo(String leaderFlag, String guildId, String guildName, boolean valid, int status) {
        this.leaderFlag = leaderFlag;
        this.guildId = guildId;
        this.guildName = guildName;
        this.valid = valid;
        this.status = status;
    }

    public String getLeaderFlag() {
        return leaderFlag;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public boolean isValid() {
        return valid;
    }

    public int getStatus() {
        return status;
    }
}
