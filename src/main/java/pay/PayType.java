package pay;

/**
 * How a VIP order is paid.
 */
public enum PayType {
    wechatApp, alipay
}
