/*
 * Lets the user edit a contact entry and return it to the caller through setResult. The entry is a
 * contact string plus either a short text label or an icon image. The launching intent sets the
 * starting mode ("isUseText") and values ("contact", "use_text", "path"). The two selector images
 * switch modes at any time. In icon mode, a bottom dialog lists images from the assets folder
 * "icon_tempalite" in a seven-column grid. Tapping one saves it to a new random file under "/图标/",
 * and the path is kept relative to external storage in icon_path. onClick, setData and the dialog
 * listener share three fields: isUseText, current_bitmap and icon_path. Save reads all three to
 * build the result.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.BitmapUtils;
import com.brabeno.watermarkcamera.utils.FileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class PayEditContactActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_right;
    private EditText edit_use_text;
    private EditText edit_contact;

    private ImageView img_use_icon;
    private ImageView img_use_text;
    private TextView contact_text;
    private ImageView contact_img;
    private ImageView img_change_icon;

    /**
     * True means the contact is shown as text; false means it is shown as an icon. setData
     * overwrites this from the intent before any click can read it.
     */
    private boolean isUseText = true;
    /**
     * The icon currently shown. It is set from the passed path or from a dialog tap, and the
     * dialog's confirm button checks it.
     */
    private Bitmap current_bitmap = null;
    /**
     * The saved icon's path relative to the external storage root. An empty string means no icon
     * file has been saved yet, which makes save write a default one.
     */
    private String icon_path = "";

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_pay_edit_contact;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);

        edit_use_text = (EditText) findViewById(R.id.edit_use_text);
        edit_contact = (EditText) findViewById(R.id.edit_contact);

        img_use_icon = (ImageView) findViewById(R.id.img_use_icon);
        img_use_text = (ImageView) findViewById(R.id.img_use_text);

        contact_text = (TextView) findViewById(R.id.contact_text);
        contact_img = (ImageView) findViewById(R.id.contact_img);
        img_change_icon = (ImageView) findViewById(R.id.img_change_icon);


    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("联系方式");
        tv_right.setText("保存");
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        img_use_icon.setOnClickListener(this);
        img_use_text.setOnClickListener(this);
        img_change_icon.setOnClickListener(this);


        // A missing extra means icon mode, since the default is false.
        isUseText = getIntent().getBooleanExtra("isUseText", false);
        edit_contact.setText(getIntent().getStringExtra("contact"));
        if (isUseText) {
            // In text mode the icon preview can't open the chooser until the user switches to icon
            // mode.
            img_change_icon.setClickable(false);
            String use_text = getIntent().getStringExtra("use_text");
            // An empty "use_text" falls back to the default label "微信".
            if (!"".equals(use_text)) {
                edit_use_text.setText(use_text);
            } else {
                edit_use_text.setText("微信");

            }
            img_use_text.setImageResource(R.mipmap.ic_require_selected);
            img_use_icon.setImageResource(R.mipmap.ic_require_selected_off);
            isUseText = true;
            contact_text.setVisibility(View.VISIBLE);
            contact_img.setVisibility(View.GONE);
        } else {
            img_change_icon.setClickable(true);
            edit_use_text.setText("");

            img_use_icon.setImageResource(R.mipmap.ic_require_selected);
            img_use_text.setImageResource(R.mipmap.ic_require_selected_off);
            String path = getIntent().getStringExtra("path");
            if (path != null) {
                // Cuts off the external storage prefix, so the path must begin with that
                // directory. For example, "<storage>/图标/a.png" becomes "/图标/a.png". Save later
                // adds the prefix back.
                icon_path = path.substring(Environment.getExternalStorageDirectory().toString().length());
                // BitmapFactory.decodeFile returns null for an unreadable file. In that case both
                // previews get no image, while icon_path still keeps the path.
                current_bitmap = BitmapFactory.decodeFile(path);
                img_change_icon.setImageBitmap(current_bitmap);
                contact_img.setImageBitmap(current_bitmap);
            }

            isUseText = false;
            contact_text.setVisibility(View.GONE);
            contact_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_use_icon:
                // Switching to icon mode clears the label and disables its field. The chooser is
                // enabled, and any earlier icon_path and bitmap stay as they were.
                img_change_icon.setClickable(true);
                edit_use_text.setText("");

                edit_use_text.setEnabled(false);
                img_use_icon.setImageResource(R.mipmap.ic_require_selected);
                img_use_text.setImageResource(R.mipmap.ic_require_selected_off);
                isUseText = false;

                contact_text.setVisibility(View.GONE);
                contact_img.setVisibility(View.VISIBLE);
                break;
            case R.id.img_change_icon:

                try {
                    // The chooser is built only here. An IOException from building it is printed,
                    // and no dialog appears.
                    createChooseIconDialog(context, R.style.Dialog_Bottom_Up_Transparent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_use_text:

                // Switching to text mode resets the label to "微信", replacing whatever was typed.
                // The stored icon is kept in case the user switches back.
                img_change_icon.setClickable(false);
                edit_use_text.setText("微信");

                edit_use_text.setEnabled(true);

                img_use_text.setImageResource(R.mipmap.ic_require_selected);
                img_use_icon.setImageResource(R.mipmap.ic_require_selected_off);
                isUseText = true;
                contact_text.setVisibility(View.VISIBLE);
                contact_img.setVisibility(View.GONE);
                break;
            case R.id.back:
                close();
                break;
            case R.id.save:
                // The contact is required in both modes. The label is only checked in text mode.
                if (TextUtils.isEmpty(edit_contact.getText())) {
                    MyToast.showMessage(activity, "联系方式不能为空", 200);
                    return;
                }
                if (isUseText) {
                    if (TextUtils.isEmpty(edit_use_text.getText())) {
                        MyToast.showMessage(activity, "使用文字不能为空", 200);
                        return;
                    }
                }
                // If no icon was ever saved, the asset "icon_tempalite/icon_20.png" is written to
                // a new random path. This also happens in text mode, where the path is not
                // returned.
                if ("".equals(icon_path)) {
                    icon_path = "/图标/" + UUID.randomUUID().toString() + ".png";
                    current_bitmap = BitmapUtils.getImageFromAssetsFile(activity, "icon_tempalite/icon_20.png");
                    BitmapUtils.saveBitmap2file(current_bitmap, icon_path);
                }
                Intent intent = new Intent();
                intent.putExtra("contact", edit_contact.getText().toString());
                intent.putExtra("isUseText", isUseText);
                if (isUseText) {
                    intent.putExtra("use_text", edit_use_text.getText().toString());
                } else {
                    // Adds the external storage directory back to the relative icon_path, so the
                    // caller receives a full path, the same form that setData reads.
                    intent.putExtra("path", Environment.getExternalStorageDirectory() + icon_path);
                }
                // Only save sets RESULT_OK. Closing with back gives the caller no result data.
                setResult(RESULT_OK, intent);
                close();
                break;
        }
    }

    /**
     * Builds the icon chooser as a full-width dialog anchored to the bottom and fills its grid
     * through dialogRecyclerView. The dialog is returned in every case, but it is shown only when
     * context is an Activity that isn't finishing. Tapping outside or pressing back cancels it.
     */
    public Dialog createChooseIconDialog(Context context, final int style) throws IOException {

        Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_edit_contact_change_icon);
        final RelativeLayout rlyt_confirm = (RelativeLayout) view.findViewById(R.id.rlyt_confirm);
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // The grid and confirm button are wired before the window is configured and the view
        // attached. Their listeners close over customDialog so they can dismiss it.
        dialogRecyclerView(context, customDialog, mRecyclerView, rlyt_confirm);

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow()
                .getAttributes();
        // 设置显示位置
        localLayoutParams.x = 0;// 向左偏移多少个像素
        localLayoutParams.y = -1000;// 向上偏移多少个像素

        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);

        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);

        // 设置宽度
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = customDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        lp.width = display.getWidth(); // 宽度设置为屏幕宽度
        customDialog.getWindow().setAttributes(lp);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Fills the grid with the assets under "icon_tempalite", seven per row. Each item is a map
     * whose "bitmap" entry holds the decoded image. The IOException in the signature comes from
     * this setup, and the chooser passes it up.
     */
    public void dialogRecyclerView(Context context, final Dialog mDialog, RecyclerView mRecyclerView, RelativeLayout rlyt_confirm) throws IOException {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        final CanRVAdapter<HashMap<String, Object>> adapter = new CanRVAdapter<HashMap<String, Object>>(mRecyclerView, R.layout.dialog_item_chance_icon) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, HashMap<String, Object> stringObjectHashMap) {
                viewHelper.setImageBitmap(R.id.img, (Bitmap) stringObjectHashMap.get("bitmap"));
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Only taps on the image view inside an item reach onItemChildClick. Taps
                // elsewhere in the cell are not handled.
                viewHelper.setItemChildClickListener(R.id.img);
            }

        };

        mRecyclerView.setAdapter(adapter);
        adapter.setList(FileUtils.getAssetsPicList(activity, "icon_tempalite"));

        adapter.setOnItemListener(new CanOnItemListener() {

            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                HashMap<String, Object> map = adapter.getItem(position);
                // Each tap updates both previews at once and saves the chosen image to a new
                // random file. Tapping three icons writes three files, and icon_path keeps only
                // the last.
                current_bitmap = (Bitmap) map.get("bitmap");
                img_change_icon.setImageBitmap(current_bitmap);
                contact_img.setImageBitmap(current_bitmap);
                icon_path = "/图标/" + UUID.randomUUID().toString() + ".png";
                BitmapUtils.saveBitmap2file(current_bitmap, icon_path);
            }
        });


        rlyt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Confirm closes the dialog only once some bitmap exists. That may be one passed
                // in through "path", so the dialog can close without a new choice.
                if (current_bitmap != null)
                    mDialog.dismiss();

            }
        });

    }


}
