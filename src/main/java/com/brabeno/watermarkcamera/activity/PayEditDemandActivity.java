/*
 * Runs the form where a user describes a paid watermark design request. Contact details are not
 * typed here: tapping the contact row opens PayEditContactActivity with request code 1, and the
 * result is stored in isUseText, current_contact, current_use_text and path. Save checks the
 * title, the checkbox and the contact, then shows a confirm dialog. Confirming packs the form, the
 * contact and the wid and money extras this screen was started with into a map and opens
 * PayActivity.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

public class PayEditDemandActivity extends BaseActivity {


    private TextView tv_title;
    private TextView tv_right;

    private EditText edit_title;
    private EditText edit_remark;

    private TextView tv_contact;
    private TextView contact_text;
    private ImageView contact_img;
    private CheckBox ck_contact;

    /**
     * Starts true, so the first launch of the contact editor opens in text mode with an empty
     * use_text.
     */
    private boolean isUseText = true;
    /**
     * Stays empty until the contact editor returns a result, and the save check rejects it while
     * empty.
     */
    private String current_contact = "";
    private String current_use_text = "";
    /**
     * Holds the image file chosen for the contact when isUseText is false; it is re-sent to the
     * editor only when non-empty.
     */
    private String path = "";

    @Override
    protected int getLayoutId() {
        return R.layout.acty_pay_edit_demand;
    }

    @Override
    protected void initView() {
        super.initView();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        contact_text = (TextView) findViewById(R.id.contact_text);
        contact_img = (ImageView) findViewById(R.id.contact_img);
        ck_contact = (CheckBox) findViewById(R.id.ck_contact);

    }

    @Override
    protected void setData() {
        super.setData();

        // The right-hand save button is made visible here so it can act as the submit button.
        tv_title.setText("编辑需求");
        tv_right.setText("提交");
        findViewById(R.id.save).setVisibility(View.VISIBLE);

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.rlyt_edit_content).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


            case R.id.rlyt_edit_content:

                // Sends the current contact state back to the editor so it reopens with what was
                // already chosen; use_text and path are mutually exclusive keys.
                Map<String, Object> map = new HashMap<>();
                map.put("isUseText", isUseText);
                map.put("contact", current_contact);
                if (isUseText) {
                    map.put("use_text", current_use_text);
                } else if (!"".equals(path)) {
                    map.put("path", path);
                }
                ActivityUtil.switchToForResult(activity, PayEditContactActivity.class, map, 1);
                break;

            case R.id.back:
                close();
                break;
            case R.id.save:
                // Checks run in order and only the first failure shows a toast: empty title, then
                // an unchecked contact box, then no contact returned yet.
                if (TextUtils.isEmpty(edit_title.getText())) {
                    MyToast.showMessage(activity,"标题不能为空",200);
                }else if (!ck_contact.isChecked()){
                    MyToast.showMessage(activity,"联系方式不能为空",200);
                }else if ("".equals(current_contact)){
                    MyToast.showMessage(activity,"联系方式不能为空",200);
                }else {
                    // The dialog's confirm button leads to setPositiveClick, which does the actual
                    // submit.
                    alert("是否确认提交","确定","取消");
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as on a cancelled editor, leaves all contact fields unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        // Defaults to image mode if the extra is missing, so the else branch then
                        // reads path.
                        isUseText = data.getBooleanExtra("isUseText", false);
                        current_contact = data.getStringExtra("contact");
                        // Text mode shows the label before the contact and hides the image; image
                        // mode does the reverse, so only one of the two views is visible.
                        if (isUseText) {
                            current_use_text = data.getStringExtra("use_text");
                            contact_text.setText(current_use_text + ":");
                            contact_text.setTextColor(Color.BLACK);
                            contact_text.setVisibility(View.VISIBLE);
                            contact_img.setVisibility(View.GONE);
                        } else {
                            path = data.getStringExtra("path");
                            contact_img.setImageBitmap(BitmapFactory.decodeFile(path));
                            contact_text.setVisibility(View.GONE);
                            contact_img.setVisibility(View.VISIBLE);
                        }
                        // The contact row turns black once a real value replaces its placeholder.
                        tv_contact.setText(current_contact);
                        tv_contact.setTextColor(Color.BLACK);
                    }
                    break;

            }
        }
    }

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        //弹框点击确定才会调用 这里只执行不需要返回参数的事件

        Map<String, Object> map = new HashMap<>();
        // wid and money are passed through untouched from the intent that opened this screen.
        map.put("wid", getIntent().getStringExtra("wid"));
        map.put("edit_title", edit_title.getText().toString());
        map.put("current_contact", current_contact);
        // Appending an empty string turns the Editable into a String, as toString does for the
        // title.
        map.put("edit_remark", edit_remark.getText()+"");
        // Sends text or path according to the mode last returned by the contact editor, matching
        // what the contact row shows.
        if (isUseText) {
            map.put("text", current_use_text);
        } else {
            map.put("path", path);
        }
        map.put("money", getIntent().getStringExtra("money"));

        ActivityUtil.switchToForResult(activity, PayActivity.class, map, 2);
    }
}
