/*
 * Loads the platform host list from an asset file and makes its first entry GameInfo's current
 * base URL.
 */
package com.peltetra.msdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.peltetra.utils.LogUtil;
import com.soldano.common.GameInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 域名配置：assets/ry_domain.txt，每行一个平台域名，替换 GameInfo 的域名列表
 */
public class DomainConfig {
    public static final DomainConfig INSTANCE = new DomainConfig();

    private DomainConfig() {
    }

    public void parseDomainFile(Context context) {
        ArrayList<String> hosts = new ArrayList<>();
        try {
            // Each line is trimmed and blank lines are skipped, so the order in the file is the
            // order HostChecker walks when it fails over.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ry_domain.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    hosts.add(line.trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable file is only logged. Hosts read before the error are still
            // applied below.
            LogUtil.e("DomainConfig", "parseDomainFile", e);
        }
        // With no usable host, GameInfo keeps whatever list and base URL it already had.
        if (!hosts.isEmpty()) {
            GameInfo.getInstance().setBaseUrlList(hosts);
            GameInfo.getInstance().setBaseUrl(hosts.get(0));
        }
        LogUtil.d("DomainConfig", "hosts: " + hosts);
    }
}
