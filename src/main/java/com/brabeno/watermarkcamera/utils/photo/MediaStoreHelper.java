/*
 * Queries the device image store newest first and groups the rows by bucket into PhotoDirectory
 * objects. An "all pictures" entry holding every photo is placed first when at least one photo
 * exists. Folders follow the first appearance of their bucket, so folders with newer images come
 * first, and each folder's cover is its newest image. The query runs on the caller's thread; only
 * the callback is posted to the main thread.
 */
package com.brabeno.watermarkcamera.utils.photo;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.bean.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
读取系统图库，按文件夹分组（第一项为“所有图片”），封面为最新的一张
 */
public class MediaStoreHelper {

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> dirs);
    }

    private MediaStoreHelper() {
    }

    /**
     * 结果在主线程稍后回调（调用方可能在界面初始化完成前调用）
     */
    public static void getPhotoDirs(FragmentActivity activity, final PhotosResultCallback resultCallback) {
        final List<PhotoDirectory> dirs = new ArrayList<>();
        PhotoDirectory all = new PhotoDirectory();
        all.setName("所有图片");
        LinkedHashMap<String, PhotoDirectory> map = new LinkedHashMap<>();
        // This column order fixes the indices 0-3 read below.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.setId(cursor.getInt(0));
                photo.setPath(cursor.getString(1));
                String bucketId = cursor.getString(2);
                PhotoDirectory dir = map.get(bucketId);
                // A bucket seen for the first time is created with the current row as its cover.
                if (dir == null) {
                    dir = new PhotoDirectory();
                    dir.setId(bucketId);
                    dir.setName(cursor.getString(3));
                    dir.setCoverPath(photo.getPath());
                    map.put(bucketId, dir);
                }
                dir.addPhoto(photo);
                // Each Photo object is shared by its folder and the all entry.
                all.addPhoto(photo);
            }
            cursor.close();
        }
        // With no images there is no "all" entry, and the callback gets an empty list.
        if (all.getPhotoNums() > 0) {
            all.setCoverPath(all.getPhotos().get(0).getPath());
            dirs.add(all);
        }
        dirs.addAll(map.values());
        // Posting defers the callback until the current main-thread work finishes, even when this
        // is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onResultCallback(dirs);
            }
        });
    }
}
