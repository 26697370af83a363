/*
 * Holds access and refresh tokens; createdAt is in epoch seconds, and isExpired reports expiry 60
 * seconds early, e.g. createdAt 1000 with expireIn 299 counts as expired from 1239.
 */
package com.elbetec.praxis_app.account.model;

public class AuthToken {
    public String accessToken;
    public String refreshToken;
    public long createdAt;
    public int expireIn = 299;
    public String tokenType = "Bearer";
    public boolean isExpired() {
        return createdAt == 0 ||
                expireIn <= 0 ||
                (System.currentTimeMillis() / 1000L) >= (createdAt + expireIn - 60);
    }
}
