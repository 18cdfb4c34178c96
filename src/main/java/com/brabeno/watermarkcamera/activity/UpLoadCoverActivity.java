/*
 * Lets the user pick a cover picture, crop it to a square, and pass it on with pricing extras to
 * ChooseArticleActivity. The upload button opens AlbumActivity under request code 1. The first
 * returned photo goes to UCrop, which writes its result to a fixed file in the cache directory and
 * reports back under PHOTO_CROP_REQUEST. Save checks that this file exists and is non-empty, then
 * forwards its local path as imgurl along with the advert_role_id, payHour and money extras from
 * the launching intent. sendPicture is a separate path that uploads the file and forwards the
 * server's imgurl instead.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class UpLoadCoverActivity extends BaseActivity {

    /**
     * Kept distinct from the album request code 1 so onActivityResult can tell the two results
     * apart.
     */
    private static final int PHOTO_CROP_REQUEST = 12;
    private TextView tv_title,tv_right,tv_photo_up;
    private ImageView img;
    /**
     * The local crop output file. It is both UCrop's destination and what the save check reads, so
     * both must point at the same file.
     */
    private String path;

    @Override
    protected void initData() {
        super.initData();
        path = getCacheDir() + "/cropimg.png";
        // Passes this action name to BaseActivity's filter; receiver below closes the screen on
        // whatever intent it is handed.
        filter("update_advert_data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_upload_cover;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_photo_up = (TextView) findViewById(R.id.tv_photo_up);
        img = (ImageView) findViewById(R.id.img);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("上传封面");
        tv_right.setText("下一步");
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        tv_photo_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_photo_up:
                Map<String, Object> map = new HashMap<>();
                map.put("flag", "UpLoadCover");
                ActivityUtil.switchToForResult(activity, AlbumActivity.class, map, 1);
                break;
            case R.id.back:
                close();
                break;
            case R.id.save:
                File file = new File(path);
                // A missing or zero-length file means no crop has finished yet, so there is no
                // cover to pass on.
                if (!file.exists() || file.length() <= 0){
                    MyToast.showMessage(activity, "请添加封面", 200);
                }else {
                    Map<String,Object> map1 = new HashMap<>();
                    map1.put("imgurl",path);
                    map1.put("advert_role_id",getIntent().getStringExtra("advert_role_id"));
                    map1.put("payHour",getIntent().getStringExtra("payHour"));
                    map1.put("money",getIntent().getStringExtra("money"));
                    ActivityUtil.switchTo(activity, ChooseArticleActivity.class,map1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, as from a pick that returns nothing, leaves the screen unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // Only the first selected photo is cropped; any others are ignored.
            List<Photo> photos = (List<Photo>) data.getExtras().get("photos");
            if (photos != null) {
                startImageCrop(Uri.fromFile(new File(photos.get(0).getPath())));// 将图片进行裁剪
            }
        }else if (requestCode == PHOTO_CROP_REQUEST) {
            if (data != null) {
                // UCrop.getOutput gives the destination Uri, the file at path. Hiding the upload
                // button leaves the cropped image in its place.
                img.setImageURI(UCrop.getOutput(data));
                tv_photo_up.setVisibility(View.GONE);
            }

        }
    }

    private void startImageCrop(Uri uri) {
        File file = new File(path);
        // The old crop is deleted first so that the exists check on save depends on the new crop.
        // The media-scan broadcast tells the media store that the file changed.
        if (file.exists()) {
            file.delete(); // 清空原来的缓存文件
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            sendBroadcast(intent);
        }
        // Assigns the same cache path again, so the file object above and the save check still
        // refer to one location.
        path = getCacheDir() + "/cropimg.png";
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);//隐藏底部控制栏
        options.setToolbarColor(getResources().getColor(R.color.category_bottom));//顶部导航栏背景色
        options.setToolbarWidgetColor(Color.WHITE);// 工具条字体颜色

        UCrop.of(uri, Uri.fromFile(file))
                .withAspectRatio(1, 1) // 裁剪框 1:1
                .withOptions(options)
                .withMaxResultSize(img.getWidth(), img.getHeight()) //裁剪最大尺寸
                .start(this, PHOTO_CROP_REQUEST);
    }

    /**
     * Uploads the file at the given path as a multipart field named files, keyed 1.png, with
     * folder set to img. On success the imgurl field of the reply replaces the local path in the
     * extras sent to ChooseArticleActivity. On error the dialog is dismissed with no message and
     * the screen stays as it is.
     */
    public void sendPicture(String path){
        Map<String,File> fileMap = new HashMap<>();
        fileMap.put("1.png",new File(path));
        Log.e("UP_PIC::::","http://203.0.113.10:8082/WaterCameras/article/upload"+"?files="+path);
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils.post().url(DataConstants.BASE_URL + "article/upload")
                .addParams("folder","img")
                .files("files",fileMap)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("UP_PIC::::::",response);
                        loading.dismiss();
                        String imgurl = ParseContent.getExistWord(response,"imgurl");
                        Map<String,Object> map1 = new HashMap<>();
                        map1.put("imgurl",imgurl);
                        map1.put("advert_role_id",getIntent().getStringExtra("advert_role_id"));
                        map1.put("payHour",getIntent().getStringExtra("payHour"));
                        map1.put("money",getIntent().getStringExtra("money"));
                        ActivityUtil.switchTo(activity, ChooseArticleActivity.class,map1);
                    }
                });
    }

    @Override
    public void receiver(Intent intent) {
        super.receiver(intent);
        close();
    }
}
