/*
 * On a background thread, checks whether the current base URL answers. If it does not, walks
 * GameInfo's host list for the first host that does and makes it current.
 */
package com.peltetra.msdk.api;

import com.peltetra.utils.LogUtil;
import com.soldano.common.GameInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 域名探测：当前域名无响应时切换到列表中下一个有响应的域名
 */
public class HostChecker {
    public static final HostChecker INSTANCE = new HostChecker();

    private HostChecker() {
    }

    public void checkHost() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String current = GameInfo.getInstance().getBaseUrl();
                if (answers(current)) {
                    return;
                }
                // Works on a copy, so changes to GameInfo's list during the walk do not affect it.
                ArrayList<String> hosts = new ArrayList<>(GameInfo.getInstance().getBaseUrlList());
                int start = hosts.indexOf(current);
                // Starts after the current host and wraps around. Example: with hosts [A, B, C]
                // and current B, it tries C then A. If current is not in the list, indexOf gives
                // -1 and the walk runs A, B, C. If no host answers, the base URL stays unchanged.
                for (int i = 1; i <= hosts.size(); i++) {
                    String host = hosts.get((start + i + hosts.size()) % hosts.size());
                    if (!host.equals(current) && answers(host)) {
                        LogUtil.d("HostChecker", "switch to " + host);
                        GameInfo.getInstance().setBaseUrl(host);
                        return;
                    }
                }
            }
        }).start();
    }

    /** 任意 HTTP 响应都算可用 */
    private boolean answers(String host) {
        try {
            // Connect and read each have a 5-second limit. A timeout, a refused connection or a
            // malformed URL marks the host as down.
            HttpURLConnection conn = (HttpURLConnection) new URL(host + "/").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
