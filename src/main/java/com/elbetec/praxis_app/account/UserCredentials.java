package com.elbetec.praxis_app.account;

/**
 * The account's user id and legacy token (sent with the legacy requests as patient[token]) and the
 * mobile id the server gives the device when its push token is registered.
 */
public class UserCredentials {
    public String userId = "";
    public String token = "";
    public String mobileId = "";

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }
}
