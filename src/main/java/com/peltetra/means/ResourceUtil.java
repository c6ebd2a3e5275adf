/*
 * Looks up Android resource ids by name. Each method fixes one resource type ("id", "drawable",
 * "style", "color" or "layout") and passes it, with the name and context, to
 * OutilTool.getIdByName, returning whatever id that gives.
 */
package com.peltetra.means;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {
    public static int getViewId(Context context, String name) {
        return OutilTool.getIdByName(name, "id", context);
    }

    public static int getDrawableId(Context context, String name) {
        return OutilTool.getIdByName(name, "drawable", context);
    }

    public static int getStyleId(Context context, String name) {
        return OutilTool.getIdByName(name, "style", context);
    }

    public static int getColorId(Context context, String name) {
        return OutilTool.getIdByName(name, "color", context);
    }

    public static int getLayoutId(Context context, String name) {
        return OutilTool.getIdByName(name, "layout", context);
    }
}
