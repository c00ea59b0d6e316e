package com.quavetia.lib.app.bo.app;

import java.util.List;

/**
 * What the backend sends at app start: the settings and the time they were last changed.
 */
public class AppStartData {
    private long configTime;
    private List<AppConfig> configs;

    public long getConfigTime() {
        return configTime;
    }

    public List<AppConfig> getConfigs() {
        return configs;
    }
}
