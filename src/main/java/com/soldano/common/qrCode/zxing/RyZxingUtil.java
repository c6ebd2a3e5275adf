/*
 * Copies the bitmap's pixels into an int array whose row stride equals the width, so a 100 by 50
 * bitmap needs 5000 ints. It wraps them as a luminance source, binarizes them with HybridBinarizer
 * and decodes with QRCodeReader. NotFoundException becomes null, while checksum and format errors
 * from the reader reach the caller.
 */
package com.soldano.common.qrCode.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 识别图片中的二维码
 */
public class RyZxingUtil {
    /**
     * @return 识别结果，图片为空或没有二维码时返回 null
     */
    public static Result decodeQRCode(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
