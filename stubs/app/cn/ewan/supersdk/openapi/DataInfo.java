/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): the channel data that the
 * game reads.
 */
package cn.ewan.supersdk.openapi;

public class DataInfo {
    private final String appId;
    private final String channelId;
    private final String sc;
    private final String extc;
    private final String biz;
    private final String did;
    private final String uaPlatType;

    DataInfo(String appId, String channelId, String sc, String extc, String biz, String did, String uaPlatType) {
        this.appId = appId;
        this.channelId = channelId;
        this.sc = sc;
        this.extc = extc;
        this.biz = biz;
        this.did = did;
        this.uaPlatType = uaPlatType;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSc() {
        return sc;
    }

    public String getExtc() {
        return extc;
    }

    public String getBiz() {
        return biz;
    }

    public String getDid() {
        return did;
    }

    public String getUaPlatType() {
        return uaPlatType;
    }
}
