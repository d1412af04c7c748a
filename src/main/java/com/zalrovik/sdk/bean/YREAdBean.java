package com.zalrovik.sdk.bean;

/**
 * The advertising ids that Adjust reads at init; null until Adjust has them.
 */
public class YREAdBean {
    private static String googleAdId;
    private static String adid;

    public static String getGoogleAdId() {
        return googleAdId;
    }

    public static void setGoogleAdId(String googleAdId) {
        YREAdBean.googleAdId = googleAdId;
    }

    public static String getAdid() {
        return adid;
    }

    public static void setAdid(String adid) {
        YREAdBean.adid = adid;
    }
}
