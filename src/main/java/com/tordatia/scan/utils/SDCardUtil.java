/*
 * Links photo files and Uris. It resolves a picked image Uri to a path, builds a time-stamped jpg
 * path in the app's cache or pictures folder, and writes a Bitmap there.
 */
package com.tordatia.scan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtil {

    /**
     * 选中图片的 Uri 转成文件路径
     */
    public static String getphonepath(Context context, Uri uri) {
        // A file Uri carries the path itself. Any other Uri is resolved by asking its provider for
        // the DATA column, which gives null when no row comes back.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * 新照片的保存路径，以时间命名；isTemp 为 true 时放在缓存目录，否则放在应用的图片目录(文件页会列出)
     */
    public static String getPhotoFileName(Context context, boolean isTemp) {
        File dir = isTemp ? context.getExternalCacheDir() : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Creates the folder on first use; when it already exists, nothing changes.
        dir.mkdirs();
        return new File(dir, DateUtil.getDateAsName() + ".jpg").getAbsolutePath();
    }

    /**
     * 把照片存为 jpg，返回保存的路径；失败时返回 null
     */
    public static String savePhotoToAPP(Bitmap bitmap, Context context, boolean isTemp) {
        String path = getPhotoFileName(context, isTemp);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
