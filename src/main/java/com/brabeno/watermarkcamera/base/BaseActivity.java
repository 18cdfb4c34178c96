/*
 * Gives activities a fixed startup order plus shared helpers: a broadcast receiver that forwards
 * to an overridable receiver method, a confirm dialog whose positive button calls
 * setPositiveClick, visibility shortcuts and the default camera photo path. onCreate sets the
 * layout from getLayoutId, then calls initData, initView and setData in that order, so setData can
 * rely on views found in initView.
 */
package com.brabeno.watermarkcamera.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/*
Activity基类：setContentView(getLayoutId()) 后依次 initData、initView、setData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity activity;
    protected Context context;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point to this activity and are set before the layout and the hooks run, so
        // subclass hooks can use them.
        activity = this;
        context = this;
        setContentView(getLayoutId());
        initData();
        initView();
        setData();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after filter has been called; the null check skips
        // unregistering when no action was ever registered.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    //广播操作区：注册 action，收到时调用 receiver(intent)
    public void filter(String action) {
        // One shared receiver instance serves every action; each call registers it again with a
        // filter for one more action, and all of them end up in receiver(intent).
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
        }
        registerReceiver(myReceiver, new IntentFilter(action));
    }

    public void receiver(Intent intent) {
    }

    public void sendBroad(String action) {
        sendBroadcast(new Intent(action));
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards to the activity's hook, which subclasses override; the default does
            // nothing.
            receiver(intent);
        }
    }

    /**
     * 确认对话框，点击确定调用 setPositiveClick()
     */
    public void alert(String msg, String positive, String negative) {
        confirm(activity, msg, positive, negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPositiveClick();
            }
        });
    }

    static void confirm(Context context, String msg, String positive, String negative, DialogInterface.OnClickListener onPositive) {
        // The message is shown as the dialog title; the negative button has no listener, so it
        // only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(msg).setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, null).create().show();
    }

    public void setPositiveClick() {
    }

    public void close() {
        finish();
    }

    public View inflateView(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    public void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void setTitle(TextView textView, String title) {
        textView.setText(title);
    }

    //相机拍照的默认图片路径，BaseFragment.camera() 写入，EditPictureActivity 默认读取
    public String getDefaultPath() {
        return defaultPath();
    }

    static String defaultPath() {
        // Builds one fixed file path under the external storage root, so every caller shares the
        // same single photo file.
        return Environment.getExternalStorageDirectory() + "/示例应用/camera.jpg";
    }
}
