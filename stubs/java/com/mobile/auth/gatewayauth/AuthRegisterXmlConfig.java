/*
 * Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), which no registry serves:
 * a custom layout added to the auth page, with the delegate that wires it. The stand-in shows no
 * auth page, so it keeps neither.
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    public static class Builder {
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
