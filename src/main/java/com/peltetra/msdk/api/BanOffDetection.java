/*
 * Holds the online_detection rules and turns a role level into a polling delay in milliseconds.
 * Until setJsonArray is called, getDelayMillis returns the 10-minute default.
 */
package com.peltetra.msdk.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封禁检测轮询间隔：初始化接口的 online_detection，元素 {"level":N,"minutes":M} 表示角色等级 N 起每 M 分钟检测一次
 */
public class BanOffDetection {
    private static final long DEFAULT_DELAY = 10 * 60 * 1000L;
    private static BanOffDetection instance;
    private JSONArray jsonArray;

    public static synchronized BanOffDetection getInstance() {
        if (instance == null) {
            instance = new BanOffDetection();
        }
        return instance;
    }

    public void setJsonArray(JSONArray array) {
        jsonArray = array;
    }

    /**
     * Picks the rule with the highest level not above roleLevel; on equal levels the later entry
     * wins, and rules with minutes 0 or less are skipped. Example: with rules level 1 → 15 and
     * level 30 → 5, level 20 gives 900000 ms and level 40 gives 300000 ms. Level 0 matches neither
     * rule and keeps 600000 ms.
     */
    public long getDelayMillis(int roleLevel) {
        long delay = DEFAULT_DELAY;
        int matched = Integer.MIN_VALUE;
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null && item.optInt("minutes") > 0 && item.optInt("level") <= roleLevel && item.optInt("level") >= matched) {
                matched = item.optInt("level");
                delay = item.optInt("minutes") * 60 * 1000L;
            }
        }
        return delay;
    }
}
