package com.quavetia.lib.app.bo.user;

/**
 * The answer to an SMS code request. When it failed, an image code is wanted: captchaImage holds
 * it (Base64 PNG) for the session id given.
 */
public class SmsCodeResponse {
    private boolean success;
    private String sessionId;
    private long expireSeconds;
    private String captchaImage;

    public boolean isSuccess() {
        return success;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getExpireSeconds() {
        return expireSeconds;
    }

    /** The id of the image code to type: the session it belongs to. */
    public String getCaptchaId() {
        return sessionId;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }
}
