/*
 * Keeps, in memory only, whether the red-packet benefit entrance is open, its page URL, and
 * whether its tips were shown. Nothing is persisted, so after a restart the flags are false and
 * the URL is null.
 */
package com.peltetra.msdk.api;

/**
 * 红包福利入口状态
 */
public class RedPacketBenefitsData {
    private static RedPacketBenefitsData instance;
    private boolean isEntranceOpen;
    private boolean hasBenefitTipsShown;
    private String url;

    public static RedPacketBenefitsData getInstance() {
        if (instance == null) {
            instance = new RedPacketBenefitsData();
        }
        return instance;
    }

    public boolean isEntranceOpen() {
        return isEntranceOpen;
    }

    public void setIsEntranceOpen(boolean open) {
        isEntranceOpen = open;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean hasBenefitTipsShown() {
        return hasBenefitTipsShown;
    }

    public void setHasBenefitTipsShown(boolean shown) {
        hasBenefitTipsShown = shown;
    }
}
