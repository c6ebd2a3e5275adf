package com.peltetra.means;

/**
 * Receives one mini game result; it is called at most once per start.
 */
public interface H5MiniGameCallback {
    /** true：小游戏通关 */
    void onFinish(boolean success);
}
