/*
 * Lets the user preview and restyle a watermark text, then renders it to a PNG file and hands the
 * file path back to whoever started the screen. The text arrives as the "water_mark_content"
 * intent extra and is shown in a StrokeText preview and a plain TextView. Bottom-sheet dialogs
 * change the preview's colours, font, content, size, stroke, shadow and alpha. The current_*
 * fields and the two checkbox flags keep stroke and shadow settings between dialogs, so reopening
 * a picker resumes from the stored values. Picking a font that is not on disk records its index
 * and URL and asks for confirmation; setPositiveClick then downloads it and refreshes the font
 * list.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.ui.widget.StrokeText;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.FileUtils;
import com.brabeno.watermarkcamera.utils.math.DecimalForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * Relies on inherited members not declared here (activity, context, inflateView, alert, close);
 * clicks registered in setData arrive in onClick below.
 */
public class EditWaterMarkActivity extends BaseActivity {

    private TextView tv_title, tv_save;
    private StrokeText tv_water_mark_content;

    private CanRVAdapter adapterFont;

    private Bitmap bitmap_current;
    private TextView tv_content;

    /**
     * Mirror the stroke and shadow checkboxes of the content dialog; colour picks and slider moves
     * only restyle the preview while the matching flag is true.
     */
    private boolean is_color_stroke_checked = false;
    private boolean is_color_shadow_checked = false;

    /**
     * Stroke width handed to setType; the stroke slider maps progress 0–100 onto 0–30 with integer
     * math, e.g. progress 50 gives 15.
     */
    private int current_stroke_width = 30;
    /**
     * Filled from DataConstants.Colors by grid position when a colour is picked; until then they
     * hold 0.
     */
    private int current_color_stroke, current_color_shadow;
    /**
     * Shadow blur radius; the shadow slider computes progress*25/100 in int before widening, so
     * progress 99 gives 24, not 24.75.
     */
    private float current_shadow_radius = 25;
    /**
     * Alpha on a 0–255 scale, shared by every colour picker; it is converted to and from the 0–100
     * alpha slider.
     */
    private int current_alpha = 255;
    /**
     * current_font_url and index are set together by a font click and act as the pending-download
     * marker; setPositiveClick acts only while the URL is non-empty and index is not -1, and
     * neither is cleared after a download.
     */
    private String current_font_url = "";
    private int index = -1;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_edit_water_mark;
    }

    @Override
    protected void initView() {
        super.initView();
        // setData and every dialog dereference these views, so they must be bound before setData
        // runs.
        tv_water_mark_content = (StrokeText) findViewById(R.id.tv_water_mark_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("模板预览");

        tv_save.setText("生成水印");
        // The same extra feeds the styled preview and the plain text view; the content dialog
        // keeps the two in step afterwards.
        tv_water_mark_content.setText(getIntent().getStringExtra("water_mark_content"));
        tv_content.setText(getIntent().getStringExtra("water_mark_content"));

        // All five targets are routed to this activity's onClick, which dispatches on view id.
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rlyt_edit_color).setOnClickListener(this);
        findViewById(R.id.rlyt_edit_word).setOnClickListener(this);
        findViewById(R.id.rlyt_edit_content).setOnClickListener(this);

    }

    /**
     * 将Bitmap转换成字节数组
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        // Encodes the bitmap as a JPEG at quality 100 into memory and returns the bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlyt_edit_color:
                createColorDialog(activity, R.style.Dialog_Bottom_Up);
                break;
            case R.id.rlyt_edit_word:
                createWordDialog(activity, R.style.Dialog_Bottom_Up_Transparent);
                break;
            case R.id.rlyt_edit_content:
                createContentDialog(activity, R.style.Dialog_Bottom_Up_Transparent);
                break;
            case R.id.back:
                close();
                break;
            case R.id.save:
                // The drawing cache captures the preview as currently styled (text, background,
                // stroke, shadow, alpha), so the saved image matches what the user sees.
                tv_water_mark_content.setDrawingCacheEnabled(true);// 运行缓存
                bitmap_current = tv_water_mark_content.getDrawingCache();// 获取缓存中的图片
                // A random UUID file name makes every save a new file instead of overwriting an
                // earlier one.
                String uuid = UUID.randomUUID().toString();
                String strPath = "/WaterMarkSave/" + uuid + ".png";
                // Writing requires mounted external storage; otherwise a failure toast is shown
                // and the method returns with the screen still open.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard根目录

                    FileOutputStream fos = null;
                    try {
                        File file = new File(sdCardDir, strPath);
                        // Creates the WaterMarkSave folder on first save.
                        if (!file.getParentFile().exists()) {// 判断是否有文件夹，没有则创建
                            file.getParentFile().mkdirs();
                        }

                        fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 100 is ignored by the
                        // encoder.
                        bitmap_current.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把数据写入文件
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.showMessage(activity, "保存失败", 200);
                        return;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    MyToast.showMessage(activity, "保存失败", 200);
                    return;
                }
                // Result delivery: with no "Action" extra, or an empty one, the full path (storage
                // root + "/WaterMarkSave/<uuid>.png") goes back to the caller via
                // setResult(RESULT_OK); otherwise the same "path" extra is broadcast with that
                // action string.
                if (null != bitmap_current) {
                    String Action = getIntent().getStringExtra("Action");
                    if (null == Action || "".equals(Action)) {
                        Intent intent = new Intent();
                        intent.putExtra("path", Environment.getExternalStorageDirectory() + strPath);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Action);
                        intent.putExtra("path", Environment.getExternalStorageDirectory() + strPath);
                        sendBroadcast(intent);
                    }
                    // Closes only after a result or broadcast has been sent.
                    close();
                }

                break;
        }
    }

    /**
     * 生成dialog
     */
    public Dialog createColorDialog(Context context, int style) {
        // Menu sheet with two choices; each dismisses this sheet and opens the colour picker,
        // whose title string decides which property the picks change.
        final Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_edit_color);
        view.findViewById(R.id.tv_color_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                createChooseColorDialog(context, R.style.Dialog_Bottom_Up_Transparent, "水印背景色");
            }
        });
        view.findViewById(R.id.tv_color_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                createChooseColorDialog(context, R.style.Dialog_Bottom_Up_Transparent, "水印文本修改");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        // Window setup, repeated in every dialog here: gravity BOTTOM anchors the sheet to the
        // screen foot, and a minimum width of 10000 px exceeds any display so the content
        // stretches. lp.width then pins the window to the display width.
        android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        customDialog.getWindow().setAttributes(lp);
        // Shows only while the activity is not finishing, which avoids attaching a window to a
        // dying activity; the dialog is returned either way.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * 生成dialog
     */
    public Dialog createWordDialog(Context context, int style) {
        Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_edit_word);
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Builds a fresh font adapter and stores it in adapterFont each time this sheet opens, so
        // a finished download refreshes the most recently opened list.
        setFontAdapter(context, mRecyclerView);
        android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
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
     * 生成dialog
     */
    public Dialog createContentDialog(Context context, int style) {
        final Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_edit_content);
        EditText edit_content = (EditText) view.findViewById(R.id.edit_content);

        // Prefills the editor before the watcher is attached, so the prefill does not echo back
        // into the views; an empty preview leaves the editor empty.
        if (!TextUtils.isEmpty(tv_water_mark_content.getText()))
            edit_content.setText(tv_water_mark_content.getText().toString());
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied to both views; clearing the editor clears both.
                tv_water_mark_content.setText(s);
                tv_content.setText(s);
            }
        });
        view.findViewById(R.id.tv_null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These sub-dialogs open on top of the content sheet without dismissing it.
                createTextSizeDialog(context, R.style.Dialog_Bottom_Up_Transparent);
            }
        });
        view.findViewById(R.id.rlyt_stroke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChooseColorDialog(context, R.style.Dialog_Bottom_Up_Transparent, "描边");
            }
        });
        view.findViewById(R.id.rlyt_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChooseColorDialog(context, R.style.Dialog_Bottom_Up_Transparent, "阴影");
            }
        });
        // Checking applies the stored width and stroke colour; unchecking passes zero width and
        // zero colour. The flag is updated first so later slider and colour changes know whether
        // to apply.
        CheckBox strokeCheckBox = (CheckBox) view.findViewById(R.id.checkbox_stroke);
        strokeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_color_stroke_checked = isChecked;
                if (isChecked) {
                    tv_water_mark_content.setType(current_stroke_width, current_color_stroke);
                } else {
                    tv_water_mark_content.setType(0, 0);
                }
            }
        });
        CheckBox shadowCheckBox = (CheckBox) view.findViewById(R.id.checkbox_shadow);
        shadowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_color_shadow_checked = isChecked;
                if (isChecked) {
                    // Shadow offsets are fixed at dx 11, dy 5; unchecking keeps the radius but
                    // passes colour 0, which is fully transparent as an ARGB int.
                    tv_water_mark_content.setShadowLayer(current_shadow_radius, 11, 5, current_color_shadow);//阴影
                } else {
                    tv_water_mark_content.setShadowLayer(current_shadow_radius, 11, 5, 0);//阴影
                }
            }
        });
        android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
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
     * 生成dialog
     */
    public Dialog createChooseColorDialog(Context context, int style, final String title) {
        Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_color);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        dialogRecyclerView(context, mRecyclerView, title);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // Converts stored alpha to slider percent, e.g. 255 gives 100 and 128 gives 12800/255 =
        // 50.
        seekBar.setProgress(current_alpha * 100 / 255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha applies to the whole preview view whatever the title, e.g. progress 50
                // gives 127, then 127/255.0f ≈ 0.498.
                current_alpha = progress * 255 / 100;
                tv_water_mark_content.setAlpha(current_alpha / 255.0f);
            }
        });

        final LinearLayout llyt_state = (LinearLayout) view.findViewById(R.id.llyt_state);
        TextView tv_state_seekbar = (TextView) view.findViewById(R.id.tv_state_seekbar);
        tv_state_seekbar.setText(title);
        // The second slider row is shown only for the stroke and shadow titles, with its label
        // replaced; for background and text colour it is hidden.
        if ("描边".equals(title)) {
            tv_state_seekbar.setText("描边:");
            llyt_state.setVisibility(View.VISIBLE);
        } else if ("阴影".equals(title)) {
            tv_state_seekbar.setText("角度:");
            llyt_state.setVisibility(View.VISIBLE);
        } else {
            llyt_state.setVisibility(View.GONE);
        }
        final SeekBar seekBar_state = (SeekBar) view.findViewById(R.id.seekBar_state);
        seekBar_state.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves are discarded, not stored, while the matching checkbox flag is false.
                // Example: stroke progress 70 with stroke checked sets width 21 and reapplies the
                // current stroke colour.
                if ("描边".equals(title)) {
                    if (is_color_stroke_checked) {
                        current_stroke_width = progress * 30 / 100;
                        tv_water_mark_content.setType(current_stroke_width, current_color_stroke);
                    }
                } else if ("阴影".equals(title)) {
                    if (is_color_shadow_checked) {
                        current_shadow_radius = progress * 25 / 100;
                        tv_water_mark_content.setShadowLayer(current_shadow_radius, 11, 5, current_color_shadow);//阴影
                    }
                }
            }
        });
        android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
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
     * 对话框color
     */
    public void dialogRecyclerView(final Context context, final RecyclerView mRecyclerView, final String title) {
        // Eight columns; the list below has 26 entries (one revoke icon plus 25 swatches), giving
        // rows of 8, 8, 8 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        final CanRVAdapter<Integer> adapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {
                viewHelper.setImageResource(R.id.img, model);
                // Only the first cell carries a text label; every other cell's label is blank.
                viewHelper.setText(R.id.tv_name, position == 0 ? "撤销" : "");
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Clicks are registered on the image child, so taps arrive in onItemChildClick
                // with the adapter position.
                viewHelper.setItemChildClickListener(R.id.img);
            }
        };
        mRecyclerView.setAdapter(adapter);

        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.ic_revoke);

        list.add(R.drawable.oval_1);
        list.add(R.drawable.oval_2);
        list.add(R.drawable.oval_3);
        list.add(R.drawable.oval_4);
        list.add(R.drawable.oval_5);
        list.add(R.drawable.oval_6);
        list.add(R.drawable.oval_7);
        list.add(R.drawable.oval_8);
        list.add(R.drawable.oval_9);
        list.add(R.drawable.oval_10);
        list.add(R.drawable.oval_11);
        list.add(R.drawable.oval_12);
        list.add(R.drawable.oval_13);
        list.add(R.drawable.oval_14);
        list.add(R.drawable.oval_15);
        list.add(R.drawable.oval_16);
        list.add(R.drawable.oval_17);
        list.add(R.drawable.oval_18);
        list.add(R.drawable.oval_19);
        list.add(R.drawable.oval_20);
        list.add(R.drawable.oval_21);
        list.add(R.drawable.oval_22);
        list.add(R.drawable.oval_23);
        list.add(R.drawable.oval_24);
        list.add(R.drawable.oval_25);

        adapter.setList(list);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);

                // Position indexes DataConstants.Colors directly, so the revoke cell at 0 reads
                // Colors[0] as well. Stroke and shadow colours are always stored but applied only
                // when their flag is on; background colour is applied at once.
                if ("描边".equals(title)) {
                    current_color_stroke = DataConstants.Colors[position];
                    if (is_color_stroke_checked) {
                        tv_water_mark_content.setType(current_stroke_width, current_color_stroke);
                    }
                } else if ("阴影".equals(title)) {
                    current_color_shadow = DataConstants.Colors[position];
                    if (is_color_shadow_checked) {
                        tv_water_mark_content.setShadowLayer(current_shadow_radius, 11, 5, current_color_shadow);//阴影
                    }
                } else if ("水印背景色".equals(title)) {
                    tv_water_mark_content.setBackgroundColor(DataConstants.Colors[position]);
                } else if ("水印文本修改".equals(title)) {
                    // For text colour the first cell sets white instead of Colors[0].
                    if (position == 0) {
                        tv_water_mark_content.setTextColor(Color.WHITE);
                    } else {
                        tv_water_mark_content.setTextColor(DataConstants.Colors[position]);
                    }
                }
            }
        });
    }

    public void setFontAdapter(final Context context, final RecyclerView mRecyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each row shows a preview image from DataConstants.Fonts. The download icon is hidden for
        // row 0 and for any row whose "font_<position>.ttf" already exists in the font folder, the
        // same name setPositiveClick downloads to.
        adapterFont = new CanRVAdapter<Integer>(mRecyclerView, R.layout.item_pop_style_font) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {
                viewHelper.setImageResource(R.id.img, model);
                if (position == 0) {
                    viewHelper.setVisibility(R.id.icon_down, View.GONE);
                } else {
                    String path = Environment.getExternalStorageDirectory() + "/示例字体库/font_" + position + ".ttf";
                    if (FileUtils.isExistFont(path)) {
                        viewHelper.setVisibility(R.id.icon_down, View.GONE);
                    } else {
                        viewHelper.setVisibility(R.id.icon_down, View.VISIBLE);
                    }
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);
            }
        };
        mRecyclerView.setAdapter(adapterFont);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < DataConstants.Fonts.length; i++) {
            list.add(DataConstants.Fonts[i]);
        }
        adapterFont.setList(list);
        adapterFont.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                // Tapping row 0 always yields the default typeface: tf stays null if font_0.ttf
                // exists, otherwise setTypeface(null) runs.
                String path = Environment.getExternalStorageDirectory() + "/示例字体库/font_" + position + ".ttf";
                if (FileUtils.isExistFont(path)) {
                    Typeface tf = null;
                    if (position != 0) {
                        // A second existence check guards createFromFile; if it fails, tf stays
                        // null and the default typeface is set.
                        if (FileUtils.isExistFile(path)) {
                            tf = Typeface.createFromFile(path);
                        }
                    }
                    tv_water_mark_content.setTypeface(tf);
                } else {
                    if (position != 0) {
                        // A missing font is not fetched here: the position and its URL from
                        // Fonts_Path are stored, and the download starts in setPositiveClick after
                        // the prompt.
                        index = position;
                        current_font_url = DataConstants.Fonts_Path[index];
                        alert("是否下载此字体", "是", "否");
                    } else {
                        tv_water_mark_content.setTypeface(null);
                    }
                }
            }
        });
    }

    /**
     * 生成dialog
     */
    @SuppressWarnings("deprecation")
    public Dialog createTextSizeDialog(Context context, int style) {
        Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_text_size);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0–100 to 0–80 with integer math, in the scaled-pixel unit
                // setTextSize(float) uses by default, e.g. progress 50 gives 40 sp and 0 gives 0.
                tv_water_mark_content.setTextSize(progress * 80 / 100);
            }
        });
        android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        customDialog.getWindow().setAttributes(lp);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // Runs only when a font row has recorded a pending download; the wait dialog cannot be
        // cancelled, so the user waits for success or error.
        if (!"".equals(current_font_url) && index != -1) {
            String file_path = Environment.getExternalStorageDirectory() + "/示例字体库";
            final WaitDialog waitDialog = new WaitDialog();
            Dialog dialog = waitDialog.loadingProgress(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final Dialog finalDialog = dialog;
            // FileCallBack writes into the font folder under "font_<index>.ttf", matching the path
            // the font list checks.
            OkHttpUtils.get().url(current_font_url).build().execute(new FileCallBack(file_path, "font_" + index + ".ttf") {
                @Override
                public void inProgress(float progress, long total) {
                    // Progress arrives as a fraction, e.g. 0.375 becomes 37.5 before formatting
                    // and the "%" suffix.
                    waitDialog.tv_precent.setText(DecimalForm.getTwoDotFloat(progress * 100) + "%");
                }

                @Override
                public void onError(Call call, Exception e) {
                    finalDialog.dismiss();
                    // Deletes whatever was written so a partial file is not left at the path the
                    // font list treats as a downloaded font.
                    new File(file_path, "font_" + index + ".ttf").delete();
                    MyToast.showMessage(activity, "网络错误", 200);
                }

                @Override
                public void onResponse(File response) {
                    finalDialog.dismiss();
                    if (adapterFont != null) {
                        // Rebinding rechecks each font file so the download icon disappears; the
                        // new font is not applied until the user taps it again.
                        adapterFont.notifyDataSetChanged();
                    }
                    MyToast.showMessage(activity, "下载成功", 200);
                }

            });
        }
    }
}
