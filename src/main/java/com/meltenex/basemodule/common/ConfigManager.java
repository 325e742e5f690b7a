/*
 * Stores one ConfigInfo in Hawk under a fixed key and reads it back, and each put replaces the one
 * before. This class keeps no copy of its own, so every get goes to Hawk.
 */
package com.meltenex.basemodule.common;

import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.orhanobut.hawk.Hawk;

/**
 * Keeps the server's business config (about-us data, map data) across starts.
 */
public class ConfigManager {

    public static final String HAWK_CONFIG_KEY = "HAWK_CONFIG_KEY";

    public void setConfigInfo(ConfigInfo configInfo) {
        Hawk.put(HAWK_CONFIG_KEY, configInfo);
    }

    public ConfigInfo getConfigInfo() {
        return Hawk.get(HAWK_CONFIG_KEY);
    }
}
