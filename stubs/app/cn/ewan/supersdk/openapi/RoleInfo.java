/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the game role that reports,
 * orders and the user center carry.
 */
package cn.ewan.supersdk.openapi;

public class RoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleCreateTime;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        return "role{server=" + serverId + "/" + serverName + ", id=" + roleId + ", name=" + roleName
                + ", level=" + roleLevel + ", created=" + roleCreateTime + "}";
    }
}
