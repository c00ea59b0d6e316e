package model;

/**
 * The ways a user can sign in.
 */
public enum LoginPlatform {
    wechat, alipay, phoneAuth, sms
}
