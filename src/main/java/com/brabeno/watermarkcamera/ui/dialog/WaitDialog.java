/*
 * Builds loading dialogs that show a Wave spinner and are as wide as the display minus 80 dp. The
 * static loading returns a dialog that is already showing, which the caller must dismiss. The
 * instance method loadingProgress builds the same dialog from a layout with a percent label and
 * keeps that label in tv_precent, so the caller can update it. In both methods the context must be
 * an Activity, because the cast that gets the window manager runs before the instanceof check.
 */
package com.brabeno.watermarkcamera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Wave;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;

public class WaitDialog {

    public static Dialog loading(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.DialogLoading);
        View wait_dialog = LayoutInflater.from(context).inflate(R.layout.wait_dialog, null);
        SpinKitView spinKitView = (SpinKitView) wait_dialog.findViewById(R.id.spin_kit);
        Sprite wave = new Wave();
        spinKitView.setIndeterminateDrawable(wave);
        // The user can close the dialog with back or an outside touch, so the caller's own dismiss
        // may come after it is gone.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(wait_dialog);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        lp.width = (display.getWidth() - AppContext.getApp().dp2px(80.0F)); //设置宽度
        loadingDialog.getWindow().setAttributes(lp);
        // If the activity is finishing, the dialog is returned without being shown, and the caller
        // can still dismiss it.
        if (context instanceof Activity && !((Activity) context).isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        return loadingDialog;
    }

    /**
     * Set on each loadingProgress call, so it points to the label of the most recently built
     * progress dialog.
     */
    public TextView tv_precent;

    public Dialog loadingProgress(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.DialogLoading);
        View wait_dialog = LayoutInflater.from(context).inflate(R.layout.wait_progress_dialog, null);
        SpinKitView spinKitView = (SpinKitView) wait_dialog.findViewById(R.id.spin_kit);
        Sprite wave = new Wave();
        spinKitView.setIndeterminateDrawable(wave);
        // Stored in the field so code outside the dialog can write progress text into it.
        tv_precent = (TextView) wait_dialog.findViewById(R.id.tv_precent);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(wait_dialog);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        lp.width = (display.getWidth() - AppContext.getApp().dp2px(80.0F)); //设置宽度
        loadingDialog.getWindow().setAttributes(lp);
        if (context instanceof Activity && !((Activity) context).isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        return loadingDialog;
    }
}
