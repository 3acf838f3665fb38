/*
 * Holds the role the game reports, all as strings. The constructor takes fifteen values in a fixed
 * order, and with no setters the values stay as given; only roleid and server_id can be read back,
 * through getRoleid and getServer_id.
 */
package com.valrovan.sdk.vo;

/**
 * The role the game reports through setRoleInfo.
 */
public class GameRoleBean {
    private String balance;
    private String channel;
    private String level;
    private String mountName;
    private String guildName;
    private String roleid;
    private String roleName;
    private String server_id;
    private String sex;
    private String sword;
    private String type;
    private String vip;
    private String timeStamp;
    private String serverName;
    private String extension;

    /**
     * All parameters are Strings, so swapped arguments still compile; callers must pass them in
     * exactly this order.
     */
    public GameRoleBean(String balance, String channel, String level, String mountName, String guildName,
                        String roleid, String roleName, String server_id, String sex, String sword, String type,
                        String vip, String timeStamp, String serverName, String extension) {
        this.balance = balance;
        this.channel = channel;
        this.level = level;
        this.mountName = mountName;
        this.guildName = guildName;
        this.roleid = roleid;
        this.roleName = roleName;
        this.server_id = server_id;
        this.sex = sex;
        this.sword = sword;
        this.type = type;
        this.vip = vip;
        this.timeStamp = timeStamp;
        this.serverName = serverName;
        this.extension = extension;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getServer_id() {
        return server_id;
    }
}
