/*
 * Creates an empty file with the given name in a fixed folder under external storage, making the
 * folder if needed, and returns its absolute path.
 */
package com.brabeno.watermarkcamera.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/*
图片保存文件
 */
public class StickerFileUtils {

    private StickerFileUtils() {
    }

    /**
     * 在SD卡 /示例应用/ 中新建空文件，返回绝对路径
     */
    public static String createEmptyFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "示例应用");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            // An existing file is left as it is; if creation fails, the error is logged and the
            // path is still returned.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
