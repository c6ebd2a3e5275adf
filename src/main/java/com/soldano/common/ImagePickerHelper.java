/*
 * Starts the camera or the gallery picker for a result, using request code 1002 for a photo and
 * 1001 for album images. takePhoto first creates an empty MediaStore image entry and has the
 * camera write there. It keeps that Uri in the static lastPhotoUri so the result handler can find
 * the full image. The album picker allows several images in one pick.
 */
package com.soldano.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照（请求码 1002）与相册选图（请求码 1001），结果由 BaseSDKCore.onActivityResult 上传
 */
public class ImagePickerHelper {
    public static final int MAX_COUNT = 9;
    public static Uri lastPhotoUri;

    public static void takePhoto(Activity activity) {
        lastPhotoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastPhotoUri);
        activity.startActivityForResult(intent, 1002);
    }

    public static void selectImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, 1001);
    }
}
