/*
 * Edits the user's profile. The nickname is saved to UserInfo and announced on EventBus. A picked
 * gallery image is copied to a cache file and uploaded, and the relative path the server returns
 * is stored as the user head. Stored head paths are shown by prefixing BASE_PICTURE_URL, and each
 * change posts an EventManager event so other screens can update.
 */
package com.brabeno.watermarkcamera.zl.core.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.common.other.EventManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;

/*
个人资料：头像、昵称
 */
public class UserInfoActivity extends AppCompatActivity {

    /**
     * Request code that matches the gallery pick result in onActivityResult.
     */
    private static final int REQUEST_PICK_AVATAR = 1;
    private UserInfo mUserInfo;
    private ImageView mAvatarView;
    private EditText mNameEdit;

    public static void start(Context context) {
        Intent starter = new Intent(context, UserInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_user_info);
        mUserInfo = UserInfo.getDefaultInstant(this);

        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");
        ((TextView) findViewById(R.id.tv_save)).setText("保存");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The save click is bound to R.id.save, while its label is set on R.id.tv_save.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickName();
            }
        });

        mAvatarView = (ImageView) findViewById(R.id.iv_avatar);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_AVATAR);
            }
        });
        mNameEdit = (EditText) findViewById(R.id.edit_nick_name);
        mNameEdit.setText(mUserInfo.getUserName());

        // No avatar request is made when no head path is stored, which leaves the layout's default
        // image.
        if (!"".equals(mUserInfo.getUserHead())) {
            showAvatar(DataConstants.BASE_PICTURE_URL + mUserInfo.getUserHead());
        }
    }

    private void showAvatar(String url) {
        // Disk caching is off, so each load goes to the server; a failed load shows ic_user_icon.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_user_icon).into(mAvatarView);
    }

    private void saveNickName() {
        String name = mNameEdit.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces is rejected as empty.
        if ("".equals(name)) {
            MyToast.showMessage(this, "昵称不能为空", 200);
            return;
        }
        // The name is only saved locally and broadcast; no request is sent to the server here.
        mUserInfo.setUserName(name);
        EventBus.getDefault().post(new EventManager.UpdateUserNickName(name));
        MyToast.showMessage(this, "保存成功", 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so all four checks are needed before uploading.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upLoadAvatar(data.getData());
        }
    }

    //头像上传到服务器，服务器返回的相对路径存为用户头像
    private void upLoadAvatar(Uri uri) {
        // Every pick overwrites the same cache file.
        File file = new File(getCacheDir(), "avatar.png");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On a read or write failure, any stream that was opened is closed, errors on close
            // are ignored, and the upload is skipped.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            MyToast.showMessage(this, "读取图片失败", 200);
            return;
        }
        final Dialog loading = WaitDialog.loading(this);
        OkHttpUtils.post().url(DataConstants.UP_PIC)
                .addParams("folder", "img")
                .addFile("files", "0.png", file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                        MyToast.showMessage(UserInfoActivity.this, "头像上传失败", 200);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("UP_PIC::::::", response);
                        loading.dismiss();
                        // Keeps the first comma-separated path, so "a.png,b.png" gives "a.png"; an
                        // empty imgurl splits to one empty string, which the next check rejects.
                        String path = ParseContent.getExistWord(response, "imgurl").split(",")[0];
                        if ("".equals(path)) {
                            MyToast.showMessage(UserInfoActivity.this, "头像上传失败", 200);
                            return;
                        }
                        // The relative path is stored, while the event carries the full URL for
                        // loading.
                        mUserInfo.setUserHead(path);
                        showAvatar(DataConstants.BASE_PICTURE_URL + path);
                        EventBus.getDefault().post(new EventManager.UpdateUserAvatar(DataConstants.BASE_PICTURE_URL + path));
                    }
                });
    }
}
