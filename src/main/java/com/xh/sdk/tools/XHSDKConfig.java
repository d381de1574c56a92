/*
 * Every getter reads one shared Properties object, which starts empty, so loadConfig must run
 * first; before that, or for a key the file lacks, a getter gives null. If the assets file is
 * missing or unreadable, loadConfig throws IllegalStateException at load time, and the request
 * signing and decoding that use the game key depend on it having run.
 */
package com.xh.sdk.tools;

import com.xh.libcommon.global.AppGlobals;
import com.xh.sdk.constants.SDKConstants;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game's SDK settings, read from the assets file xh_sdk_config.properties.
 */
public class XHSDKConfig {
    public static final String CONFIG_FILE = "xh_sdk_config.properties";
    public static final String SDK_VERSION = SDKConstants.SDK_VERSION;

    private static final Properties config = new Properties();

    public static void loadConfig() {
        try (InputStream in = AppGlobals.getApplication().getAssets().open(CONFIG_FILE)) {
            // Loading again adds or replaces keys without clearing the ones loaded before.
            config.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public static String getXhPid() {
        return config.getProperty("pid");
    }

    public static String getXhGid() {
        return config.getProperty("gid");
    }

    public static String getXhGameKey() {
        return config.getProperty("game_key");
    }

    public static String getXhMid() {
        return config.getProperty("mid");
    }

    public static String getXhPMid() {
        return config.getProperty("p_mid");
    }
}
