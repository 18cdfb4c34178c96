/*
 * Bitmap helpers: decoding a file downsampled and turned upright by its EXIF orientation, drawing
 * one layer centred over another into a new bitmap, reading images from assets, and writing PNGs
 * under external storage. Each method stands alone, and failures are logged and returned as null
 * or false rather than thrown.
 */
package com.brabeno.watermarkcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
图片工具
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 按目标宽高采样读取图片，并按EXIF方向旋正（相机拍的照片）
     */
    public static Bitmap loadImageByPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers both targets. Example:
        // 4000x3000 for 1000x1000 reaches 2, since at 4 the height would be 750; the result is
        // 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Read from the file itself after decoding; if EXIF cannot be read, the bitmap is
            // returned as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Upright images are returned without making a copy.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a rotated copy, whose width and height are swapped for 90 and 270 degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图层（画笔、马赛克，与底图同大小）居中画到底图上，返回新图
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        // The result takes the background's size; since the foreground is centred, a larger one is
        // clipped at the edges.
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (foreground != null) {
            // These offsets centre the foreground, and they are zero when both have the same size.
            canvas.drawBitmap(foreground, (background.getWidth() - foreground.getWidth()) / 2f,
                    (background.getHeight() - foreground.getHeight()) / 2f, null);
        }
        return result;
    }

    /**
     * 读取assets中的图片
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // Gives null if the asset is missing or cannot be decoded.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存为PNG，path 为相对SD卡根目录的路径，如 /图标/xxx.png
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        // path is appended directly to the storage root, so it must start with a separator.
        File file = new File(Environment.getExternalStorageDirectory() + path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG ignores the quality argument; an existing file is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
