/*
 * Shows a share sheet built from R.layout.dialog_share with three actions: open SinaActivity with
 * the share fields, copy the link to the clipboard, or cancel. Each action dismisses the dialog
 * first.
 */
package com.brabeno.watermarkcamera.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.SinaActivity;
import com.brabeno.watermarkcamera.ui.msg.MyToast;

/**
 * 分享面板：微博 / 复制链接
 */
public class ShareUtil {

    private Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is already shown when it is returned, and the caller can keep it to dismiss it
     * later.
     */
    public Dialog createCustomDialog(int themeRes, final String url, final String title, final String description,
                                     String imageUrl, final String logo, String text) {
        final Dialog dialog = new Dialog(activity, themeRes);
        dialog.setContentView(R.layout.dialog_share);
        // Anchors the sheet to the bottom edge at full width, with its height set by the content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.tv_share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, SinaActivity.class);
                // Extra keys read by SinaActivity; description is passed under "content" and logo
                // under "logo_url".
                intent.putExtra("title", title);
                intent.putExtra("content", description);
                intent.putExtra("url", url);
                intent.putExtra("logo_url", logo);
                activity.startActivity(intent);
            }
        });
        dialog.findViewById(R.id.tv_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // title becomes the clip label and url the copied text.
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
                MyToast.showMessage(activity, "链接已复制", 200);
            }
        });
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
