/*
 * Shows a live camera preview at a 3:4 portrait size, lets the user switch between cameras, and
 * places watermark images on a sticker panel over the preview. Tapping the watermark button posts
 * the user id to the server. The reply fills a horizontal list in a bottom dialog: the first two
 * entries are local images and the rest are remote ones. Choosing an entry either opens a
 * custom-watermark screen or adds a bitmap to the sticker panel. The surface callbacks own the
 * camera: surfaceCreated opens it and starts preview through initCamera, and surfaceDestroyed
 * releases it. initRecorder needs an already opened camera and the surface holder, and hands that
 * camera to a MediaRecorder that writes an MPEG-4 file.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerView;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.BitmapUtils;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecorderActivity extends BaseActivity implements SurfaceHolder.Callback {

    //预览界面
    private SurfaceView mSurfaceView;
    //录制
    private MediaRecorder mediaRecorder;
    //预览
    private SurfaceHolder mSurfaceHolder;
    //水印
    private StickerView mStickerView;
    private RecyclerView mRecyclerView;
    private CanRVAdapter adapter;
    //录制
    private ImageView btn_recorder;
    //保存
    private ImageView btn_save;

    private Camera camera;
    /**
     * True after the switch button opens id 0, or when surfaceCreated opens the default camera
     * because the device does not report exactly two cameras. False after opening id 1 or the
     * highest id. The switch button reads it to decide which camera to open next.
     */
    private boolean isPreviewBack = false;
    //水印选择dialog
    private Dialog customDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.acty_recorder;
    }

    @Override
    protected void initView() {
        super.initView();
        mStickerView = (StickerView) findViewById(R.id.sticker_panel);
        btn_recorder = (ImageView) findViewById(R.id.btn_recorder);
        btn_save = (ImageView) findViewById(R.id.btn_save);
        mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        // The push-buffer type is needed for camera preview on older Android versions and is
        // ignored on newer ones. Adding the callback makes surfaceCreated open the camera once the
        // surface exists.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
    }

    @Override
    protected void setData() {
        super.setData();
        setGone(findViewById(R.id.save));
        setVisible(findViewById(R.id.img_camera_change));
        btn_recorder.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        findViewById(R.id.btn_watermark).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.img_camera_change).setOnClickListener(this);
        setTitle((TextView) findViewById(R.id.tv_title), "视频水印");
        // The dialog is built once here, hidden, and is shown only after watermark data arrives in
        // loadUserWater.
        initSurfaceView();
        createWaterMarkDialog(activity, R.style.Dialog_Bottom_Up_Transparent);
    }

    public void initSurfaceView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.width = AppContext.getApp().getScreenWidth();
        // The height is four thirds of the width so the view matches the portrait form of a 4:3
        // preview; a 1080 px wide screen gives 1080 * 4 / 3 = 1440 px.
        layoutParams.height = AppContext.getApp().getScreenWidth() * 4 / 3;
        mSurfaceView.setLayoutParams(layoutParams);
    }


    /**
     * Requires camera to be open and previewing on mSurfaceHolder. MediaRecorder needs this call
     * order: camera and sources, then output format, then encoders and size, then output file,
     * then prepare and start. Calling them out of order throws IllegalStateException.
     */
    public void initRecorder() {
        mediaRecorder = new MediaRecorder();
        //录制时使用预览中的相机
        camera.unlock();
        // The camera must be unlocked before MediaRecorder can take it over.
        mediaRecorder.setCamera(camera);
        //录制时声音来源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        //输出格式 3gp/mp4
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // The output is a fixed 480 x 480 at 20 fps, whatever preview size initCamera chose.
        mediaRecorder.setVideoSize(480, 480);
        mediaRecorder.setVideoFrameRate(20);

        mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        // Every recording uses this same path at the external storage root.
        mediaRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/recorder.mp4");
        try {
            //准备此配制选项,录制
            mediaRecorder.prepare();
            //开始录制
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // When prepare or start throws IOException, the recorder is released and the camera is
            // locked again so preview code can use it.
            mediaRecorder.release();
            camera.lock();
            MyToast.showMessage(activity, "录制失败", 200);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_watermark:
                setWaterMarkData();
                break;
            case R.id.back:
                close();
                break;

            case R.id.img_camera_change:
                // The held camera must be released before another can be opened, because
                // Camera.open throws while a camera is still in use.
                if (camera != null) {
                    camera.release();
                }

                // Alternates between cameras. From the false state it opens id 0; from the true
                // state it opens the highest id, which is id 0 again on a one-camera device.
                if (!isPreviewBack) {
                    camera = Camera.open(0);
                    isPreviewBack = true;

                } else {
                    //默认前置，只有一个相机时仍用它
                    camera = Camera.open(Camera.getNumberOfCameras() - 1);
                    isPreviewBack = false;
                }
                // Attaches the newly opened camera to the same surface and restarts preview.
                initCamera();

                break;

            default:
                break;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;

        // With exactly two cameras, id 1 is opened. Any other count uses Camera.open(), which
        // picks the first back-facing camera and returns null when there is none.
        if (Camera.getNumberOfCameras() == 2) {
            //默认前置
            isPreviewBack = false;
            camera = Camera.open(1);

        } else {
            camera = Camera.open();
            isPreviewBack = true;
        }

        //开启预览
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is refreshed; preview is not restarted when the surface size or format
        // changes.
        mSurfaceHolder = holder;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview callback is cleared before release so no frame callback reaches a
            // released camera.
            camera.setPreviewCallback(null);
            camera.release();
        }
    }


    public void initCamera() {
        // Rotating preview by 90 degrees turns landscape sensor frames to fit the portrait surface
        // sized in initSurfaceView.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            // If attaching the surface fails, the error is only printed and the code still goes on
            // to set parameters and start preview.
            e.printStackTrace();
        }

        Camera.Parameters parameters = camera.getParameters();

        parameters.setPreviewFrameRate(20);

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size s : sizes) {
            Log.d("previewSize", "width:" + s.width + " height " + s.height);
        }

        //获取并选择适合的尺寸：最大的 4:3
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            // Keeps the widest exact 4:3 size. 1280x960 passes because 1280*3 = 960*4 = 3840;
            // 1920x1080 fails because 5760 differs from 4320. If no size is 4:3, the camera keeps
            // its current preview size.
            if (s.width * 3 == s.height * 4 && (best == null || s.width > best.width)) {
                best = s;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }

        camera.setParameters(parameters);
        //开始预览
        camera.startPreview();

    }


    /**
     * Builds the bottom-anchored watermark picker at the full display width and leaves it
     * dismissed. It returns the same dialog that it stores in customDialog.
     */
    public Dialog createWaterMarkDialog(Context context, int style) {
        customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.popup_edit_picture);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        setRecyclerView();
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;

        localLayoutParams.gravity = Gravity.BOTTOM;
        // A minimum width larger than any screen makes the content stretch to the dialog's full
        // width.
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        // context is cast to Activity, so passing any other Context throws ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        customDialog.getWindow().setAttributes(lp);
        customDialog.dismiss();
        return customDialog;
    }


    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Rows follow the list built in loadUserWater. Positions 0 and 1 hold drawable resource
        // ids stored as strings; later positions hold server image paths.
        adapter = new CanRVAdapter<Photo>(mRecyclerView, R.layout.item_pop_water_mark) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Photo item) {
                if (position > 1) {
                    // A remote watermark is shown center-cropped, with a version at one tenth of
                    // the size loaded first as a thumbnail.
                    Glide.with(context)
                            .load(DataConstants.BASE_PICTURE_URL + item.getPath())
                            .thumbnail(0.1f)
                            .centerCrop()
                            .into(viewHelper.getImageView(R.id.img)
                            );
                } else {
                    // The path is parsed back into the resource id that loadUserWater stored as a
                    // string.
                    viewHelper.setImageResource(R.id.img, Integer.parseInt(item.getPath()));
                }
                viewHelper.setText(R.id.tv_name, position == 0 ? "自由定制" : "默认文字");
                // Only the two local entries show a caption, so the text set for positions above 1
                // stays hidden.
                viewHelper.setVisibility(R.id.tv_name, position > 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.item_rlyt);

            }
        };

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, final int position) {
                super.onItemChildClick(view, position);
                switch (view.getId()) {
                    case R.id.item_rlyt:
                        // position indexes the list most recently passed to adapter.setList.
                        final Photo photo = (Photo) adapter.getList().get(position);
                        if (position == 0) {
                            //自由定制
                            ActivityUtil.switchTo((Activity) context, FreeWaterMarkActivity.class);
                        } else if (position == 1) {
                            //默认文字水印
                            mStickerView.addBitImage(BitmapUtils.getImageFromAssetsFile(context, "watermark/watermark_default.png"), true);
                        } else {
                            // A server watermark is fetched as a full bitmap and is added to the
                            // panel only when Glide delivers it, after the click has returned.
                            Glide.with(context)
                                    .load(DataConstants.BASE_PICTURE_URL + photo.getPath())
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    mStickerView.addBitImage(resource, false);
                                }
                            });

                        }


                        break;
                }
            }
        });

    }

    public void setWaterMarkData() {
        // Each tap fetches the watermark list again for the stored user id.
        loadUserWater(UserInfo.getDefaultInstant(context).getUserId());

    }

    public void loadUserWater(String userid) {
        // The wait dialog is shown in onBefore and dismissed in both onError and onResponse.
        final Dialog loading = WaitDialog.loading(context);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Water/getmyWaterImage")
                .addParams("uid", userid)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // When the request fails, the picker is not shown and the adapter keeps
                        // its earlier list.
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("GET_MY_WATER_IMAGE:::", s);
                        loading.dismiss();
                        List<Photo> list = new ArrayList<>();
                        // the first two entries hold resource ids, shown as local images
                        Photo photo = new Photo();
                        photo.setPath(String.valueOf(R.mipmap.ic_more_watermark));
                        list.add(photo);

                        Photo photo1 = new Photo();
                        photo1.setPath(String.valueOf(R.mipmap.ic_watermark_text));
                        list.add(photo1);

                        String state = ParseContent.getExistWord(s, "state");
                        // Server entries are added only when state is "0". With any other state
                        // the picker still opens, showing just the two local entries.
                        if ("0".equals(state)) {
                            String data = ParseContent.getExistWord(s, "data");
                            try {
                                // data must be a JSON array of objects with id, image and text. A
                                // missing key or a bad element stops parsing there, and entries
                                // added before it are kept.
                                JSONArray array = new JSONArray(data);
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        Photo photo2 = new Photo();
                                        photo2.setId(ob.getInt("id"));
                                        photo2.setPath(ob.getString("image"));
                                        photo2.setText(ob.getString("text"));
                                        list.add(photo2);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // setList replaces the adapter content. The dialog is shown only if it is
                        // hidden, so a later reply just refreshes the open list.
                        adapter.setList(list);
                        if (!customDialog.isShowing()) {
                            customDialog.show();
                        }

                    }
                });
    }
}
