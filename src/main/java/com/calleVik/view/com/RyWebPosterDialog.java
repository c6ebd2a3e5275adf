/*
 * Centered web poster dialog whose size is worked out in layoutWindow from the screen, sizeRatio
 * and the aspect ratio for the current orientation; closable and cancelOnTouchOutside are passed
 * straight through.
 */
package com.calleVik.view.com;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * 网页海报弹窗：居中的网页框，边长不超过屏幕的 sizeRatio 倍，宽高比横屏为
 * landWidth:landHeight，竖屏为 portWidth:portHeight
 */
public class RyWebPosterDialog extends RyWebDialog {
    private final double sizeRatio;
    private final int landWidth;
    private final int landHeight;
    private final int portWidth;
    private final int portHeight;

    public RyWebPosterDialog(Context context, String url, boolean closable, boolean cancelOnTouchOutside,
                             double sizeRatio, int landWidth, int landHeight, int portWidth, int portHeight) {
        super(context, url, closable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        this.sizeRatio = sizeRatio;
        this.landWidth = landWidth;
        this.landHeight = landHeight;
        this.portWidth = portWidth;
        this.portHeight = portHeight;
    }

    @Override
    void layoutWindow(Window window, DisplayMetrics dm) {
        // A square screen counts as portrait and uses portWidth:portHeight.
        boolean landscape = dm.widthPixels > dm.heightPixels;
        int ratioWidth = landscape ? landWidth : portWidth;
        int ratioHeight = landscape ? landHeight : portHeight;
        int maxWidth = (int) (dm.widthPixels * sizeRatio);
        int maxHeight = (int) (dm.heightPixels * sizeRatio);
        int width = maxWidth;
        // Width is tried at its maximum first; if the matching height is too tall, height is
        // capped and width derived. Example on 1920x1080 with sizeRatio 0.8: 16:9 gives 1536x864,
        // while 4:3 gives height 1152, too tall, so 1152x864. Division is integer and needs
        // non-zero ratio sides.
        int height = maxWidth * ratioHeight / ratioWidth;
        if (height > maxHeight) {
            height = maxHeight;
            width = maxHeight * ratioWidth / ratioHeight;
        }
        window.setLayout(width, height);
    }
}
