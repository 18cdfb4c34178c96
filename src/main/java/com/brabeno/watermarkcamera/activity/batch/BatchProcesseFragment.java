/*
 * Edits one photo from a batch: it loads a scaled copy of the photo chosen by the "index" argument
 * as the main bitmap, shows it in a zoomable view, and opens popup windows for watermark, style,
 * filter, sticker, mosaic and brush. Each fragment registers a broadcast receiver for its own
 * action, "update_filter_" plus the index, and for the shared "update_batch_all" action. Its own
 * action either adds a watermark sticker or applies a finished filter; the shared action saves the
 * page. Saving runs in an AsyncTask that maps each sticker's screen matrix back into bitmap
 * pixels, merges any visible brush and mosaic layers, writes the file and registers it with the
 * media store. The popup fields stay null until setPopupWindow runs, and onClick, setDefaultState,
 * onResume and changeMainBitmap all dereference them.
 */
package com.brabeno.watermarkcamera.activity.batch;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.popupwindow.BrushPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.FilterPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.MosaicsPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.StickerPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.StylePopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.WaterMarkPopWindow;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.ui.widget.brush.PaintImageView;
import com.brabeno.watermarkcamera.ui.widget.imagezoom.ImageViewTouch;
import com.brabeno.watermarkcamera.ui.widget.imagezoom.ImageViewTouchBase;
import com.brabeno.watermarkcamera.ui.widget.mosaic.DrawMosaicView;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerItem;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerView;
import com.brabeno.watermarkcamera.utils.BitmapUtils;
import com.brabeno.watermarkcamera.utils.FileUtils;
import com.brabeno.watermarkcamera.utils.Matrix3;
import com.brabeno.watermarkcamera.utils.StickerFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 批量处理的图片
 */

public class BatchProcesseFragment extends BaseFragment {
    /**
     * setData reads the entry at index, so the list must be set through setPhotos before setData
     * runs and must hold more than index entries.
     */
    private List<Photo> photos = new ArrayList<>();
    public ImageViewTouch img;
    /**
     * Target decode size, two thirds of the screen in each dimension. It is computed in initData
     * and read by LoadImageTask on its worker thread.
     */
    private int imageWidth;
    private int imageHeight;
    public PaintImageView mPaintImageView_brush;
    public DrawMosaicView mosaic;
    public StickerView mStickerView;
    public String saveFilePath;
    public RadioButton radio_watermark, radio_filter, radio_brush, radio_sticker, radio_mosaics, radio_style;
    private StylePopWindow popWindow_style;
    private FilterPopWindow popWindow_filter;
    private BrushPopWindow popWindow_brush;
    private StickerPopWindow popWindow_sticker;
    private MosaicsPopWindow popWindow_mosaics;
    private WaterMarkPopWindow popWindow_waterMark;
    /**
     * The value -1 marks "no position". onCreate always overwrites it with the "index" argument or
     * 0, so the -1 check in setData passes once onCreate has run.
     */
    private int index = -1;
    /**
     * The sticker view and the watermark and filter popups receive this same action string. That
     * lets broadcasts reach only the fragment they are meant for.
     */
    private String Action;
    private MyReceiver myReceiver;
    /**
     * The current edited image. Loads and changeMainBitmap replace it, brush and mosaic layers are
     * combined onto it, and saving starts from it.
     */
    public Bitmap mainBitmap;//主图
    private LoadImageTask mLoadImageTask;

    public static BatchProcesseFragment getInstance() {
        return new BatchProcesseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // For example, an argument index of 2 gives the action "update_filter_2", and missing
        // arguments give index 0 and "update_filter_0".
        index = bundle != null ? bundle.getInt("index", 0) : 0;
        Action = "update_filter_" + index;
        // Action must be assigned before this call, because filter() adds it to the IntentFilter.
        filter();
        super.onCreate(savedInstanceState);
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_batch_processe;
    }

    @Override
    protected void initData() {
        super.initData();
        // Reserves an output name stamped with the current milliseconds. onDestroy deletes the
        // file if nothing was ever written to it.
        saveFilePath = StickerFileUtils.createEmptyFile("WaterMark" + System.currentTimeMillis() + ".jpg");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080 by 1920 screen gives a decode target of 720 by 1280.
        imageWidth = (int) (dm.widthPixels / 1.5);
        imageHeight = (int) (dm.heightPixels / 1.5);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mosaic = view.findViewById(R.id.mosaic);//马赛克
        mPaintImageView_brush = view.findViewById(R.id.mPaintImageView_brush);//笔刷
        img = view.findViewById(R.id.img);
        radio_watermark = view.findViewById(R.id.radio_watermark);//水印
        radio_style = view.findViewById(R.id.radio_style);//风格
        radio_filter = view.findViewById(R.id.radio_filter);//滤镜
        radio_sticker = view.findViewById(R.id.radio_sticker);//贴图
        radio_mosaics = view.findViewById(R.id.radio_mosaics);//马赛克
        radio_brush = view.findViewById(R.id.radio_brush);//笔刷

        mStickerView = view.findViewById(R.id.sticker_panel);
        mStickerView.setAction(Action);
    }

    @Override
    protected void setData() {
        super.setData();
        if (index != -1) {
            if (photos != null) {
                loadImage(photos.get(index).getPath());
            }
        }
        // The popups need the views found in initView and the Action string, so they are built
        // here, after both exist.
        setPopupWindow();

        radio_watermark.setOnClickListener(this);
        radio_style.setOnClickListener(this);
        radio_filter.setOnClickListener(this);
        radio_sticker.setOnClickListener(this);
        radio_mosaics.setOnClickListener(this);
        radio_brush.setOnClickListener(this);
    }

    public void setPopupWindow() {
        popWindow_waterMark = new WaterMarkPopWindow(activity, mStickerView, radio_watermark, Action);
        popWindow_style = new StylePopWindow(activity);
        popWindow_filter = new FilterPopWindow(activity, radio_filter, img, Action);
        popWindow_sticker = new StickerPopWindow(activity, mStickerView, radio_sticker);
        popWindow_mosaics = new MosaicsPopWindow(activity, mosaic, radio_mosaics);
        popWindow_brush = new BrushPopWindow(activity, mPaintImageView_brush, radio_brush);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every popup is dismissed before the clicked one is shown, so at most one popup is open
        // at a time.
        setDefaultState();
        switch (v.getId()) {
            case R.id.radio_watermark://水印
                popWindow_waterMark.showPopWindow(radio_watermark);
                break;
            case R.id.radio_style://风格
                popWindow_style.showPopWindow(radio_style);
                break;
            case R.id.radio_filter://滤镜
                popWindow_filter.showPopWindow(radio_filter);
                break;
            case R.id.radio_sticker://贴纸
                popWindow_sticker.showPopWindow(radio_sticker);
                break;
            case R.id.radio_mosaics://马赛克
                // Before switching to mosaic, visible brush strokes are flattened into the main
                // bitmap and the brush layer is cleared and hidden. The mosaic then works on an
                // image that already contains the strokes.
                if (mPaintImageView_brush.getVisibility() == View.VISIBLE) {
                    Bitmap temp1 = BitmapUtils.combineBitmap(mainBitmap, mPaintImageView_brush.saveBitmap());
                    // Passing false leaves the filter popup's default bitmap unchanged; only the
                    // mosaic popup receives the new base.
                    changeMainBitmap(temp1, false);
                    mPaintImageView_brush.cleanPath();
                    mPaintImageView_brush.setVisibility(View.GONE);
                }
                popWindow_mosaics.showPopWindow(radio_mosaics);
                break;
            case R.id.radio_brush://笔刷
                // This mirrors the mosaic case: a visible mosaic layer is merged into the main
                // bitmap, reset and hidden before the brush popup opens.
                if (mosaic.getVisibility() == View.VISIBLE) {
                    Bitmap temp1 = BitmapUtils.combineBitmap(mainBitmap, mosaic.getMosaicBitmap());
                    changeMainBitmap(temp1, false);
                    mosaic.reset();
                    mosaic.setVisibility(View.GONE);
                }
                popWindow_brush.showPopWindow(radio_brush);
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    public void setDefaultState() {
        popWindow_waterMark.dismiss();
        popWindow_style.dismiss();
        popWindow_filter.dismiss();
        popWindow_sticker.dismiss();
        popWindow_mosaics.dismiss();
        popWindow_brush.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Watermark and sticker lists are reloaded each time the fragment returns to the
        // foreground.
        popWindow_waterMark.setWaterMarkData();
        popWindow_sticker.setStickerData();
    }

    /**
     * Swaps in newBit only when a main bitmap already exists, and then hands it to the mosaic
     * popup. Passing true also makes it the filter popup's default, so later filters start from
     * this result. The image view is always given mainBitmap; when nothing was loaded, that value
     * is still null.
     */
    public void changeMainBitmap(Bitmap newBit, boolean isEditWaterMark) {
        if (mainBitmap != null) {
            mainBitmap = newBit;
            if (isEditWaterMark) {
                popWindow_filter.setDefaultBitmap(mainBitmap);
            }
            popWindow_mosaics.setMainBitmap(mainBitmap);
        }
        img.setImageBitmap(mainBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a pending load cannot touch the
        // views after destruction.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        if (myReceiver != null) {
            activity.unregisterReceiver(myReceiver);
        }
        // A file of length zero means no save ever wrote to the name reserved in initData.
        File file = new File(saveFilePath);
        // 文件存在且文件长度为0才删除
        if (file.exists() && file.length() == 0) {
            file.delete();
        }
    }

    /**
     * 加载主图
     */
    public void loadImage(String filepath) {
        // Only the newest load delivers its result. The earlier task is cancelled so a slower
        // decode cannot overwrite a later one.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
    }

    /**
     * 加载主图
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String filePath = params[0];
            //按照需要加载的宽和高的大小，读取图片并按照长和宽的大小缩放
            return BitmapUtils.loadImageByPath(filePath, imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The previous bitmap is recycled even when the new result is null, which leaves
            // mainBitmap null and makes later saves show the failure toast.
            if (mainBitmap != null) {
                mainBitmap.recycle();
                mainBitmap = null;
                System.gc();
            }
            if (result != null) {
                mainBitmap = result;
                img.setImageBitmap(result);
                img.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                // The freshly loaded image becomes the base for both the filter and mosaic popups.
                popWindow_filter.setDefaultBitmap(result);
                popWindow_mosaics.setMainBitmap(result);

                // The transparent brush background is resized to exactly the main bitmap's width
                // and height, so the brush canvas matches the image being combined with it.
                Bitmap default_touming_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touming);//笔刷透明背景
                mPaintImageView_brush.setBitmap(FileUtils.ResizeBitmap(default_touming_bitmap, mainBitmap.getWidth(), mainBitmap.getHeight()));
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Message
     * 0 arrives when an Action broadcast has no path: the filter popup's currentBitmap becomes the
     * main bitmap and its loading dialog is closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    changeMainBitmap(popWindow_filter.currentBitmap, false);
                    popWindow_filter.loading.dismiss();
                    break;
            }
        }
    };

    /**
     * 保存贴纸
     */
    public void saveStickers() {
        if (mainBitmap == null) {//图片未加载或加载失败
            MyToast.showMessage(activity, "保存失败", 200);
            return;
        }
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        SaveStickersTask saveTask = new SaveStickersTask();
        saveTask.execute(mainBitmap);
    }

    /**
     * 保存贴纸
     */
    private final class SaveStickersTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Dialog dialog;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // This matrix maps bitmap coordinates to screen coordinates, while the sticker
            // matrices are expressed in screen space.
            Matrix touchMatrix = img.getImageViewMatrix();
            // The copy is mutable so a Canvas can draw on it. RGB_565 keeps no alpha channel.
            Bitmap resultBit = Bitmap.createBitmap(params[0]).copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(resultBit);
            float[] data = new float[9];
            touchMatrix.getValues(data);
            Matrix3 cal = new Matrix3(data);
            // The inverse maps screen points back to bitmap pixels. For example, with a view scale
            // of 0.5 and an x offset of 100, a sticker at screen x 150 lands at bitmap x (150 -
            // 100) / 0.5 = 100.
            Matrix3 inverseMatrix = cal.inverseMatrix();
            Matrix m = new Matrix();
            m.setValues(inverseMatrix.getValues());
            LinkedHashMap<Integer, StickerItem> addItems = mStickerView.getBank();
            for (Integer id : addItems.keySet()) {
                StickerItem item = addItems.get(id);
                // The sticker matrix is copied so postConcat does not alter the matrix the view
                // still draws with.
                Matrix itemMatrix = new Matrix(item.matrix);//界面仍在用贴纸的矩阵
                // postConcat applies m after the item matrix, giving sticker to screen to bitmap.
                itemMatrix.postConcat(m);
                canvas.drawBitmap(item.bitmap, itemMatrix, null);
            }

            // Writes the sticker-only composite from the worker thread. onPostExecute later
            // overwrites the same path with the brush and mosaic layers merged in.
            saveBitmap(resultBit, saveFilePath);
            return resultBit;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes the wait dialog opened in onPreExecute when the task is cancelled.
            dialog.dismiss();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The stickers are now drawn into result, so they are cleared from the overlay to keep
            // them from showing twice.
            mStickerView.clear();

            Bitmap temp = result;
            // Brush strokes are merged first and the mosaic second, so the mosaic layer ends up on
            // top.
            if (mPaintImageView_brush.getVisibility() == View.VISIBLE) {
                temp = BitmapUtils.combineBitmap(temp, mPaintImageView_brush.saveBitmap());
            }
            if (mosaic.getVisibility() == View.VISIBLE) {
                temp = BitmapUtils.combineBitmap(temp, mosaic.getMosaicBitmap());
            }
            // Passing true also resets the filter popup's default to the saved composite.
            changeMainBitmap(temp, true);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                FileOutputStream fos = null;
                try {
                    File file = new File(saveFilePath);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    temp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showMessage(activity, "保存失败", 200);
                    dialog.dismiss();
                    return;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Because this runs in finally, both overlay layers are hidden on success and
                    // on failure. Their content was already merged into the main bitmap above.
                    mosaic.setVisibility(View.GONE);
                    mPaintImageView_brush.setVisibility(View.GONE);
                }

                // 保存图片后发送广播通知更新数据库
                try {
                    // The media-store entry is titled with the text after the last '/', so
                    // ".../WaterMark123.jpg" gives "WaterMark123.jpg". A FileNotFoundException is
                    // only logged, and the scan broadcast is still sent.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            saveFilePath,
                            saveFilePath.substring(saveFilePath.lastIndexOf("/") + 1, saveFilePath.length()), "");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFilePath)));
            } else {
                MyToast.showMessage(activity, "保存失败", 200);
                dialog.dismiss();
                return;
            }
            // The confirmation appears only on the success path; both failure branches return
            // before reaching it.
            alert();
            dialog.dismiss();
        }

        /**
         * Shows a non-cancelable dialog whose single button finishes the activity with a zoom
         * transition.
         */
        public void alert() {
            new AlertDialog.Builder(activity).setTitle("已保存到本地示例应用文件夹中").setPositiveButton("返回首页",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            activity.overridePendingTransition(R.anim.zoom, R.anim.zoomout);
                        }
                    }).setCancelable(false).create().show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the UI thread before doInBackground starts, and every later
            // exit path dismisses it.
            dialog = WaitDialog.loading(activity);
            dialog.show();
        }
    }

    // 保存处理后的图片
    public static void saveBitmap(Bitmap bm, String filePath) {
        // Deletes any existing file, then writes a PNG at quality 90. Errors are logged and not
        // rethrown, so callers cannot detect a failed write.
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers one receiver for this fragment's own action and the shared batch action; onDestroy
     * unregisters it. From Android 13 it is registered with RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps are not delivered.
     */
    public void filter() {
        IntentFilter filter = new IntentFilter();
        myReceiver = new MyReceiver();
        filter.addAction(Action);
        filter.addAction("update_batch_all");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(myReceiver, filter);
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("update_batch_all".equals(intent.getAction())) {
                    saveStickers();
                } else {
                    String path = intent.getStringExtra("path");
                    if (path != null && !"".equals(path)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            mStickerView.clear();
                            String wid = intent.getStringExtra("wid");
                            String image = intent.getStringExtra("image");
                            WaterMark waterMark = new WaterMark();
                            waterMark.setWid(wid);
                            waterMark.setImage(image);
                            mStickerView.setWaterMark(waterMark);
                            mStickerView.addBitImage(bitmap, true);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }
}
