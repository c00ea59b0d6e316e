/*
 * Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), which no registry serves:
 * the look of the auth page, kept as named values.
 */
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    public final Map<String, Object> values;

    AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("appPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyColor(int base, int link) {
            values.put("appPrivacyColor", new Object[]{base, link});
            return this;
        }

        public Builder setPrivacyTextSize(int v) {
            values.put("privacyTextSize", v);
            return this;
        }

        public Builder setProtocolGravity(int v) {
            values.put("protocolGravity", v);
            return this;
        }

        public Builder setPrivacyState(boolean v) {
            values.put("privacyState", v);
            return this;
        }

        public Builder setCheckboxHidden(boolean v) {
            values.put("checkboxHidden", v);
            return this;
        }

        public Builder setCheckBoxWidth(int v) {
            values.put("checkBoxWidth", v);
            return this;
        }

        public Builder setCheckBoxHeight(int v) {
            values.put("checkBoxHeight", v);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean v) {
            values.put("logBtnToastHidden", v);
            return this;
        }

        public Builder setNavHidden(boolean v) {
            values.put("navHidden", v);
            return this;
        }

        public Builder setSwitchAccHidden(boolean v) {
            values.put("switchAccHidden", v);
            return this;
        }

        public Builder setNavReturnHidden(boolean v) {
            values.put("navReturnHidden", v);
            return this;
        }

        public Builder setDialogBottom(boolean v) {
            values.put("dialogBottom", v);
            return this;
        }

        public Builder setNavColor(int v) {
            values.put("navColor", v);
            return this;
        }

        public Builder setWebNavColor(int v) {
            values.put("webNavColor", v);
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            values.put("logoOffsetY", v);
            return this;
        }

        public Builder setLogoWidth(int v) {
            values.put("logoWidth", v);
            return this;
        }

        public Builder setLogoHeight(int v) {
            values.put("logoHeight", v);
            return this;
        }

        public Builder setLogoImgPath(String v) {
            values.put("logoImgPath", v);
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            values.put("numFieldOffsetY", v);
            return this;
        }

        public Builder setNumberSize(int v) {
            values.put("numberSize", v);
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            values.put("sloganOffsetY", v);
            return this;
        }

        public Builder setSloganTextSize(int v) {
            values.put("sloganTextSize", v);
            return this;
        }

        public Builder setLogBtnWidth(int v) {
            values.put("logBtnWidth", v);
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            values.put("logBtnHeight", v);
            return this;
        }

        public Builder setLogBtnTextSizeDp(int v) {
            values.put("logBtnTextSizeDp", v);
            return this;
        }

        public Builder setLogBtnText(String v) {
            values.put("logBtnText", v);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v) {
            values.put("logBtnBackgroundPath", v);
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            values.put("logBtnOffsetY", v);
            return this;
        }

        public Builder setPageBackgroundPath(String v) {
            values.put("pageBackgroundPath", v);
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            values.put("authPageActIn", new Object[]{in, out});
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            values.put("authPageActOut", new Object[]{in, out});
            return this;
        }

        public Builder setVendorPrivacyPrefix(String v) {
            values.put("vendorPrivacyPrefix", v);
            return this;
        }

        public Builder setVendorPrivacySuffix(String v) {
            values.put("vendorPrivacySuffix", v);
            return this;
        }

        public Builder setDialogWidth(int v) {
            values.put("dialogWidth", v);
            return this;
        }

        public Builder setDialogHeight(int v) {
            values.put("dialogHeight", v);
            return this;
        }

        public Builder setScreenOrientation(int v) {
            values.put("screenOrientation", v);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
