package com.quavetia.lib.app.bo.app;

/**
 * One server-side setting, stored by the start task as "P.&lt;key&gt;".
 */
public class AppConfig {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
