/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the game's init settings.
 */
package cn.ewan.supersdk.openapi;

public class InitConfig {
    String appId;
    String signKey;
    String packetId;
    String channelId;
    String packageName;
    String gameVersion;

    public InitConfig(String appId, String signKey, String packetId) {
        this.appId = appId;
        this.signKey = signKey;
        this.packetId = packetId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
