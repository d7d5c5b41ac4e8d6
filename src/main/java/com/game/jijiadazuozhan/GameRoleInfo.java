/*
 * A plain holder for one role's fields, all kept as text: each setter stores its argument as given
 * and each getter returns it, with no parsing, trimming or null checks, so whatever the page sent,
 * null included, comes back unchanged.
 */
package com.game.jijiadazuozhan;

/** The signed-in user's role, as the page last submitted it. */
public class GameRoleInfo {
    /**
     * userId is stored alongside the role fields; nothing here links it to the SDK's uin.
     */
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * Balance stays a string here while GPSDKPlayerInfo keeps mBalance as a float, so copying a
     * role into it needs a numeric parse.
     */
    private String balance;
    private String rolePower;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
