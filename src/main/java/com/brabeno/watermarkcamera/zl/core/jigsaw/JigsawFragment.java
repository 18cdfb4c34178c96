/*
 * Renders the chosen photos inside an inflated template layout and saves the result as a JPEG. The
 * template is inflated into mRootView. loadImages then walks it depth-first to collect every
 * GestureImageView and loads photo i into the i-th view found, so a template's image views must
 * not outnumber the photos. changeTemp swaps the template and repeats the load with a reveal
 * animation. saveJigsaw renders mRootView to a bitmap off the main thread, writes it to external
 * storage and reports the path. The arguments from newInstance must be set before onCreate, which
 * reads the photo list and the starting layout from them.
 */
package com.brabeno.watermarkcamera.zl.core.jigsaw;

import android.animation.Animator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.bean.Photo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JigsawFragment extends Fragment {

    private static final String KEY_URI = "URIS";
    private static final String KEY_LAYOUT_RES = "LAYOUT_RES";

    private static final String TAG = "JigsawFragment";

    private List<Photo> mImageUris;
    @LayoutRes
    private int mTempLayoutRes;

    private FrameLayout mRootView;

    /**
     * Refilled on every loadImages call, in the depth-first order that searchGestureImageView
     * visits the views.
     */
    private List<GestureImageView> mGestureImageViews = new ArrayList<>();

    /**
     * Non-null only while a save is running: showLoadingDialog creates it and dismissLoadingDialog
     * clears it.
     */
    private Dialog mLoadingDialog;

    public static JigsawFragment newInstance(@NonNull ArrayList<Photo> imageUris, @LayoutRes int layoutRes) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_URI, imageUris);
        args.putInt(KEY_LAYOUT_RES, layoutRes);
        JigsawFragment fragment = new JigsawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mImageUris = (List<Photo>) bundle.get(KEY_URI);
            mTempLayoutRes = bundle.getInt(KEY_LAYOUT_RES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_jigsaw, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = (FrameLayout) view.findViewById(R.id.root_view);
        LayoutInflater mInflater = LayoutInflater.from(view.getContext());
        // Inflated without a parent, so the template's root takes the layout params that addView
        // gives it inside the frame.
        View tempLayout = mInflater.inflate(mTempLayoutRes, null, false);
        mRootView.addView(tempLayout);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first template appears without the reveal animation; only later switches animate.
        loadImages(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bitmaps Glide kept in memory for the collage cells.
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Index of the template on screen. It starts at 0 to match the layout the activity passes to
     * newInstance, and it lets changeTemp skip a reselect of the current template.
     */
    private int position = 0;

    private void loadImages(boolean isAnim) {
        if (isAnim) {
            startAnimation();
        }
        // Cleared first so that views from a removed template are not reused.
        mGestureImageViews.clear();
        // The template is the frame's only child, because changeTemp removes all views before
        // adding a new one.
        View childView = mRootView.getChildAt(0);
        if (childView != null) {
            ViewGroup viewGroup = (ViewGroup) childView;
            searchGestureImageView(viewGroup);
        }
        Log.i(TAG, "loadImages:---------mGestureImageViews size = " + mGestureImageViews.size());
        Log.i(TAG, "loadImages:---------mImageUris size = " + mImageUris.size());
        if (!mGestureImageViews.isEmpty()) {
            // Photos and cells pair by index: photo 0 goes to the first image view found, photo 1
            // to the second, and so on.
            for (int i = 0; i < mGestureImageViews.size(); i++) {
                GestureImageView gestureImageView = mGestureImageViews.get(i);

                // Each cell fills its area with the photo scaled to cover it. The photo can be
                // panned past the cell edges by up to 50 and can be rotated.
                gestureImageView.getController().getSettings()
                        .setFillViewport(true)
                        .setFitMethod(Settings.Fit.OUTSIDE)
                        .setOverscrollDistance(50f, 50f)
                        .setRotationEnabled(true);

                // Disk caching is off, so each template switch decodes the photos again from their
                // file paths.
                Glide.with(this)
                        .load(mImageUris.get(i).getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(gestureImageView);
            }


        }
    }

    /**
     * Recurses into nested groups but not into a GestureImageView itself, adding views in
     * depth-first order.
     */
    private void searchGestureImageView(ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof GestureImageView) {
                mGestureImageViews.add((GestureImageView) child);
            } else if (child instanceof ViewGroup) {
                searchGestureImageView((ViewGroup) child);
            }
        }
    }

    /**
     * Called with an index from the template strip. JigsawTempUtil uses the same index, together
     * with the photo count, to choose the layout.
     */
    public void changeTemp(int position) {
        Log.i(TAG, "changeTemp:----------" + position);
        if (this.position != position) {
            this.position = position;
            View view = LayoutInflater.from(getContext()).inflate(JigsawTempUtil.getLayoutRes(mImageUris.size(), position), null, false);
            // Removing the old template first keeps the frame at one child, which loadImages
            // relies on.
            mRootView.removeAllViews();
            mRootView.addView(view);
            loadImages(true);
        }
    }

    private void startAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal grows from the top-left corner to a radius equal to the frame's diagonal,
            // so it covers the whole frame; for a 1080 by 1920 frame that is about 2203. It is
            // skipped below Lollipop, where this API does not exist.
            Animator anim = ViewAnimationUtils.createCircularReveal(mRootView, 0, 0, 0,
                    (float) Math.hypot(mRootView.getWidth(), mRootView.getHeight()));
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(1000L);
            anim.start();
        }
    }

    public void saveJigsaw() {
        // A new task is made per call, since an AsyncTask instance can execute only once.
        new SaveImageTask().execute();
    }

    private void showLoadingDialog() {
        // Prevents a second dialog from opening if a save starts while one is already showing.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(getActivity(), null, "请稍后...", false, false);
        }
    }

    private void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }

    /**
     * Its result is the saved file's absolute path, or null on any failure.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                Bitmap bitmap = JigsawUtil.createBitmapFromView(mRootView);
                // Names the file by the current time to the second: Jigsaw_, then fourteen digits,
                // then .jpg.
                String nowTime = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
                String saveFileName = "Jigsaw_" + nowTime + ".jpg";
                result = saveImage(saveFileName, bitmap);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String path) {
            dismissLoadingDialog();
            // Null covers a failed capture, a null bitmap, a failed compress and any write error.
            if (path == null) {
                Toast.makeText(getActivity(), "保存失败!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "保存成功! Path: " + path, Toast.LENGTH_SHORT).show();
            }
        }

        private String saveImage(String saveFileName, Bitmap bitmap) {
            File targetFile;
            Log.i(TAG, "saveImage: " + saveFileName);
            if (bitmap != null) {
                // Written to the root of external storage.
                targetFile = new File(Environment
                        .getExternalStorageDirectory(), saveFileName);
                OutputStream targetOut = null;
                try {
                    targetOut = new BufferedOutputStream(new FileOutputStream(targetFile));
                    // Quality 100 keeps JPEG loss as low as the format allows.
                    boolean success = bitmap
                            .compress(Bitmap.CompressFormat.JPEG, 100, targetOut);
                    if (success) {
                        targetOut.flush();
                        // Freed right after writing, as nothing else in this task uses the bitmap.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // 通知系统图库扫描该文件
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(targetFile);
                        mediaScanIntent.setData(contentUri);
                        getActivity().sendBroadcast(mediaScanIntent);
                        return targetFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed on every path, including a failed compress that falls
                    // through to the null return below.
                    if (targetOut != null) {
                        try {
                            targetOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }
    }
}
