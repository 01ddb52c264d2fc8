/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): a signed-in user.
 */
package cn.ewan.supersdk.openapi;

public class UserData {
    private final String openId;
    private final String token;
    private final String sign;
    private final String areaId;
    private final long timestamp;
    private final String birthday;

    public UserData(String openId, String token, String sign, String areaId, long timestamp, String birthday) {
        this.openId = openId;
        this.token = token;
        this.sign = sign;
        this.areaId = areaId;
        this.timestamp = timestamp;
        this.birthday = birthday;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public String getAreaId() {
        return areaId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBirthday() {
        return birthday;
    }
}
