/*
 * File and bitmap helpers: checking that a file exists with content, scaling a bitmap, decoding
 * each image in an assets folder into list entries keyed "bitmap", and listing the non-empty files
 * of a fixed sticker folder on external storage as Photo objects.
 */
package com.brabeno.watermarkcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brabeno.watermarkcamera.bean.Photo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    //字体文件是否已下载
    public static boolean isExistFont(String path) {
        // Same test as isExistFile, so a zero-length font file counts as not downloaded.
        return isExistFile(path);
    }

    //文件存在且不为空
    public static boolean isExistFile(String path) {
        File file = new File(path);
        // Directories and zero-length files both give false.
        return file.isFile() && file.length() > 0;
    }

    public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
        // Scales to exactly width x height with filtering, without keeping the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 读取assets某目录下的所有图片，每项 key "bitmap"
     */
    public static List<HashMap<String, Object>> getAssetsPicList(Context context, String dir) throws IOException {
        List<HashMap<String, Object>> list = new ArrayList<>();
        // Files that fail to decode are skipped, so list positions need not match asset names; an
        // IOException on any file aborts the whole call.
        for (String name : context.getAssets().list(dir)) {
            InputStream is = context.getAssets().open(dir + "/" + name);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("bitmap", bitmap);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 贴纸库下载到SD卡 /纵索贴纸库/ 的贴纸
     */
    public static List<Photo> getNativeSticker() {
        List<Photo> list = new ArrayList<>();
        // listFiles gives null when the folder is missing, which yields an empty list; entries
        // come in whatever order the file system returns.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/纵索贴纸库/").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    Photo photo = new Photo();
                    photo.setPath(file.getAbsolutePath());
                    list.add(photo);
                }
            }
        }
        return list;
    }
}
