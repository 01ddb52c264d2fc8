/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): a game report.
 */
package cn.ewan.supersdk.openapi;

public class GameInfo {
    private int eventType;
    private String extend;
    private RoleInfo roleInfo;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        return "gameInfo{type=" + eventType + ", extend=" + extend + ", " + roleInfo + "}";
    }
}
