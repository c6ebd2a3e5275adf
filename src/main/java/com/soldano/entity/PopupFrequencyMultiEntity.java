/*
 * Holds one timing record per poster id, which DialogHelper reads and writes through SPUtils to
 * space out posters. The map starts empty, never null. Its getter returns the live map, so callers
 * change the entity by editing that map.
 */
package com.soldano.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 海报弹窗频率记录：每个海报的累计显示间隔时间与最后计时时间
 */
public class PopupFrequencyMultiEntity {
    private Map<String, PopupFrequencyEntity> detailEntityMap = new HashMap<>();

    public Map<String, PopupFrequencyEntity> getDetailEntityMap() {
        return detailEntityMap;
    }

    public static class PopupFrequencyEntity {
        private long cumulativeTime;
        private long lastTimeStamp;

        public long getCumulativeTime() {
            return cumulativeTime;
        }

        public void setCumulativeTime(long cumulativeTime) {
            this.cumulativeTime = cumulativeTime;
        }

        public long getLastTimeStamp() {
            return lastTimeStamp;
        }

        public void setLastTimeStamp(long lastTimeStamp) {
            this.lastTimeStamp = lastTimeStamp;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PopupFrequencyMultiEntity{");
        for (Map.Entry<String, PopupFrequencyEntity> entry : detailEntityMap.entrySet()) {
            // Lists each id with its cumulative time and leaves a trailing comma: one record a
            // with time 0 prints PopupFrequencyMultiEntity{a=0,}.
            builder.append(entry.getKey()).append('=').append(entry.getValue().cumulativeTime).append(',');
        }
        return builder.append('}').toString();
    }
}
