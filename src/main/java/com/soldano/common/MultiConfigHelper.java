/*
 * Loads the multi config properties from assets once and caches them in a static field for every
 * later call, whatever context is passed. A failed load returns an empty Properties that is not
 * cached, so the next call tries the file again.
 */
package com.soldano.common;

import android.content.Context;

import com.peltetra.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的多配置文件，读取失败时返回空配置
 */
public class MultiConfigHelper {
    private static final String FILE_NAME = "ry_multi_config.properties";
    private static Properties properties;

    public static Properties getMultiFile(Context context) {
        if (properties == null) {
            Properties loaded = new Properties();
            try {
                InputStream in = context.getAssets().open(FILE_NAME);
                loaded.load(in);
                in.close();
                properties = loaded;
            } catch (Exception e) {
                LogUtil.e("MultiConfigHelper", "getMultiFile", e);
                return loaded;
            }
        }
        return properties;
    }
}
