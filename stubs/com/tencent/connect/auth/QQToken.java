package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's QQToken (library not served): the signed-in session.
 */
public class QQToken {

    private String accessToken;
    private long expireTimeMillis;

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn is the number of seconds the token stays valid, as QQ hands it back. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // an unreadable lifetime leaves the token already expired
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
