package com.zalrovik.sdk.bean;

/**
 * The account that the login page hands back: the user id and token that pay and aiHelp take.
 */
public class YRELoginBean {
    private final String uid;
    private final String token;

    public YRELoginBean(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
