/*
 * Static holder for the application context, null until TinkerHelper.init sets it.
 */
package com.soldano.common.tinker.util;

import android.content.Context;

/**
 * 应用级 Context，由 TinkerHelper.init 设置
 */
public class SampleApplicationContext {
    public static Context application = null;
}
