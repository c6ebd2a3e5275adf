/*
 * Loads the game config properties file from assets into a new Bundle on every call, with no
 * cache. Each key becomes a string entry, except packtype, which is stored as an int. Any failure
 * to open or read the file returns null, so callers must check for it, as checkAgeTips does.
 */
package com.soldano.common;

import android.content.Context;
import android.os.Bundle;

import com.peltetra.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的游戏配置，没有配置文件时返回 null
 */
public class InfoConfigHelper {
    private static final String FILE_NAME = "ry_game_config.properties";
    public static final String CONFIG_NODE_VERSION = "sdkver";
    public static final String CONFIG_NODE_GAMEID = "gameid";
    public static final String CONFIG_NODE_PLATFORM = "platform";
    public static final String CONFIG_NODE_AREA = "area";
    public static final String CONFIG_NODE_ADTYPE = "adtype";
    public static final String CONFIG_NODE_PKID = "pkid";
    public static final String CONFIG_NODE_LID = "lid";
    public static final String CONFIG_NODE_CO_SUFFIX = "co_suffix";
    public static final String CONFIG_NODE_APPID = "appid";
    public static final String CONFIG_NODE_PCID = "pcid";
    public static final String CONFIG_NODE_CHANNEL = "channel";
    public static final String CONFIG_NODE_ADID = "adid";
    public static final String CONFIG_NODE_PACKTYPE = "packtype";
    /** 适龄提示：8、12 或 16 */
    public static final String CONFIG_NODE_AGE_TIPS = "age_tips";

    static Bundle getGameInfo(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            // Every exception, a missing asset included, is logged and turned into null.
            LogUtil.e("InfoConfigHelper", "getGameInfo", e);
            return null;
        }
        Bundle bundle = new Bundle();
        for (String key : properties.stringPropertyNames()) {
            // parseInt runs outside the try, so a packtype that is not a whole number throws
            // NumberFormatException to the caller instead of returning null.
            if (CONFIG_NODE_PACKTYPE.equals(key)) {
                bundle.putInt(key, Integer.parseInt(properties.getProperty(key)));
            } else {
                bundle.putString(key, properties.getProperty(key));
            }
        }
        return bundle;
    }
}
