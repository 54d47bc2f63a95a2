package com.tordatia.scan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.tordatia.scan.entity.FileEntity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * 扩展名与 MIME 类型的对应表
     */
    private static final String[][] MIME_MAP_TABLE = {
            {"bmp", "image/bmp"}, {"gif", "image/gif"}, {"jpeg", "image/jpeg"}, {"jpg", "image/jpeg"},
            {"png", "image/png"}, {"webp", "image/webp"}, {"pdf", "application/pdf"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"txt", "text/plain"}};

    /**
     * 列出目录下的文件(可过滤)，按修改时间倒序；目录不存在时返回空列表
     */
    public static List<FileEntity> listFileSortByModifyTime(String path, FileFilter filter) {
        // listFiles returns null when the path is not a readable directory, and the list then
        // stays empty. Subdirectories are dropped by the isFile check.
        List<FileEntity> list = new ArrayList<>();
        File[] files = new File(path).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(new FileEntity(file));
                }
            }
        }
        Collections.sort(list, new Comparator<FileEntity>() {
            @Override
            public int compare(FileEntity lhs, FileEntity rhs) {
                // The arguments are swapped so that later times come first: times 300 and 100 sort
                // as 300, 100.
                return Long.compare(rhs.getModifyTime(), lhs.getModifyTime());
            }
        });
        return list;
    }

    /**
     * 名称包含关键词的文件，按修改时间倒序
     */
    public static List<FileEntity> listFileSortByKeyword(String path, final String keyword) {
        return listFileSortByModifyTime(path, new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Case-sensitive substring match on the name only; an empty keyword accepts every
                // file.
                return file.getName().contains(keyword);
            }
        });
    }

    public static String getMIMEType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] pair : MIME_MAP_TABLE) {
            if (pair[0].equals(ext)) {
                return pair[1];
            }
        }
        return "*/*";
    }

    /**
     * 删除单个文件；没有删除任何文件时返回 false
     */
    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // isFile is checked first, so a directory or a missing path returns false without trying
        // to delete.
        return file.isFile() && file.delete();
    }

    /**
     * 重命名文件，保留原扩展名，返回新路径；新名称已被占用或重命名失败时返回 null
     */
    public static String fileRename(String path, String newName) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The old extension is added unless the new name already ends with it: renaming "scan.pdf"
        // to "report" gives "report.pdf", while "report.pdf" stays as typed. The match is
        // case-sensitive.
        if (dot >= 0 && !newName.endsWith(name.substring(dot))) {
            newName = newName + name.substring(dot);
        }
        File newFile = new File(file.getParentFile(), newName);
        // An existing target is refused before renaming, so no file is overwritten; a failed
        // renameTo also gives null.
        if (newFile.exists() || !file.renameTo(newFile)) {
            return null;
        }
        return newFile.getAbsolutePath();
    }

    /**
     * 按目标宽高缩小解码图片并居中裁剪成缩略图
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only pass reads the size without pixels. A 4000x3000 image for 200x200 gives
        // min(20, 15) = 15; smaller images give 0, which is clamped to 1.
        int sample = Math.min(options.outWidth / width, options.outHeight / height);
        options.inSampleSize = Math.max(sample, 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Crops the center to exactly width by height; OPTIONS_RECYCLE_INPUT frees the larger
        // decoded bitmap afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 图片文件在媒体库中的 content Uri，不在媒体库时插入一条
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null)) {
            // A row whose DATA equals the absolute path gives its content Uri from the row id; for
            // example, id 42 appends "42".
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        }
        // When no row is found, a new entry holding only the path is inserted, and insert's result
        // is returned.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
