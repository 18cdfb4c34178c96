/*
 * Gives fragments the same initData, initView, setData order as the activity base, run once per
 * fragment because the inflated root view is cached and handed back on later onCreateView calls.
 * lazyLoad runs whenever the page becomes visible to the user, from setUserVisibleHint or, if the
 * view is built while already visible, from onCreateView. camera launches the system camera into a
 * given file and, on success, opens the picture editor.
 */
package com.brabeno.watermarkcamera.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabeno.watermarkcamera.activity.EditPictureActivity;
import com.brabeno.watermarkcamera.utils.ActivityUtil;

import java.io.File;

/*
Fragment基类：onCreateView 中 inflate(getLayoutId()) 后依次 initData、initView、setData；
ViewPager 中页面可见时调用 lazyLoad()
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Ties the camera result in onActivityResult to the launch made in camera.
     */
    private static final int REQUEST_CAMERA = 1001;

    protected Activity activity;
    protected boolean isPrepared;//视图已初始化
    protected boolean isVisible;//当前页可见
    protected boolean mHasLoadedOnce;//数据已加载过
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the hosting context is an Activity; it is kept for dialogs, finish and starting
        // other screens.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initData();
            initView(rootView);
            setData();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Covers a visible hint that arrived before the view existed; lazyLoad can therefore run
        // more than once for the same fragment.
        if (isVisible) {
            lazyLoad();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    protected void initData() {
    }

    protected void initView(View rootView) {
    }

    protected void setData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 确认对话框，点击确定调用 setPositiveClick()
     */
    public void alert(String msg, String positive, String negative) {
        BaseActivity.confirm(activity, msg, positive, negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPositiveClick();
            }
        });
    }

    public void setPositiveClick() {
    }

    public void close() {
        activity.finish();
    }

    public String getDefaultPath() {
        return BaseActivity.defaultPath();
    }

    /**
     * 调用系统相机，照片写到 path（经 FileProvider 授权写入），拍完进入图片编辑
     */
    public void camera(String path) {
        File file = new File(path);
        // Creates missing parent folders so the camera app has somewhere to write; this assumes
        // the path has a parent directory.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared for the app; the write grant lets the camera app write through this content
        // URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // Only a successful capture for this request opens the editor; a cancelled capture
            // leaves the user on this screen.
            ActivityUtil.switchTo(activity, EditPictureActivity.class);
        }
    }
}
