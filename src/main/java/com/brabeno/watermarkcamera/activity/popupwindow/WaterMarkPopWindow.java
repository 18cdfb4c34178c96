/*
 * Shows a popup of watermark choices and applies the chosen one to a StickerView. Each
 * showPopWindow call dismisses the window, posts a request for the user's saved watermarks, and
 * shows the window above an anchor. The response rebuilds the adapter list with a local entry at
 * index 0 followed by the server entries. Tapping index 0 opens FreeWaterMarkActivity; tapping any
 * other entry loads its image as a bitmap and places it on the sticker view. Every dismissal
 * unchecks radio_watermark. The adapter field is shared by the click listener and the response
 * callback.
 */
package com.brabeno.watermarkcamera.activity.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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
import com.brabeno.watermarkcamera.activity.FreeWaterMarkActivity;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerView;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterMarkPopWindow {
    private PopupWindow pWindow;
    /**
     * The adapter is declared with a raw type, so the click listener casts list items back to
     * WaterMark.
     */
    private CanRVAdapter adapter;
    private RelativeLayout llytContent;
    private RecyclerView mRecyclerView;
    /**
     * Action is only forwarded as the "Action" extra when the custom-watermark activity is opened.
     */
    private String Action = "";

    private Context context;
    private StickerView mStickerView;
    private RadioButton radio_watermark;

    /**
     * context must be an Activity, because the click handler casts it to one to start
     * FreeWaterMarkActivity.
     */
    public WaterMarkPopWindow(Context context, StickerView mStickerView, RadioButton
            radio_watermark, String Action) {
        this.context = context;
        this.mStickerView = mStickerView;
        this.radio_watermark = radio_watermark;
        this.Action = Action;
        initWidget();
    }

    public void initWidget() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edit_picture,
                null);
        llytContent = (RelativeLayout) view.findViewById(R.id.pop_window_menu);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        pWindow = new PopupWindow(llytContent);
        pWindow.setAnimationStyle(R.style.DialogAnimation);
        pWindow.setFocusable(true);
        pWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setBackgroundDrawable(new BitmapDrawable());
        setRecyclerView();
        // This runs on every dismissal, including the one at the start of setWaterMarkData, so the
        // radio button is unchecked each time the window closes.
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                radio_watermark.setChecked(false);
            }
        });
    }

    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CanRVAdapter<WaterMark>(mRecyclerView,
                R.layout.item_pop_water_mark) {

            @Override
            protected void setView(CanHolderHelper viewHelper, final int position, final WaterMark waterMark) {
                // Index 0 holds a local resource id. Every other entry holds a server path that is
                // appended to BASE_PICTURE_URL and loaded by Glide, with a 0.1 size thumbnail
                // shown first.
                if (position > 0) {
                    Glide.with(context)
                            .load(DataConstants.BASE_PICTURE_URL + waterMark.getImage())
                            .thumbnail(0.1f)
                            .fitCenter()
                            .into(viewHelper.getImageView(R.id.img));
                } else {
                    // The image field of the first entry is a resource id stored as a string in
                    // onResponse, so it is parsed back to an int here.
                    viewHelper.setImageResource(R.id.img, Integer.parseInt(waterMark.getImage()));
                }
                viewHelper.setText(R.id.tv_name, "自定义水印");
                // The shared label is visible only for the first, custom entry and hidden for
                // server entries.
                viewHelper.setVisibility(R.id.tv_name, position > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Only clicks on item_rlyt reach onItemChildClick.
                viewHelper.setItemChildClickListener(R.id.item_rlyt);
            }
        };

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                switch (view.getId()) {
                    case R.id.item_rlyt:
                        // The entry is read from the adapter's current list, which onResponse
                        // replaces on every load.
                        final WaterMark waterMark = (WaterMark) adapter.getList().get(position);
                        if (position == 0) {
                            Intent intent = new Intent(context, FreeWaterMarkActivity.class);
                            intent.putExtra("Action", Action);
                            Log.e("WaterMarkPopWindow", "====" + Action);
                            ActivityUtil.switchTo((Activity) context, intent);

                        } else {
                            // The sticker view is cleared at once, but the new image is added only
                            // when the bitmap arrives. Until then the view stays empty.
                            mStickerView.clear();
                            Glide.with(context)
                                    .load(DataConstants.BASE_PICTURE_URL + waterMark.getImage())
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(
                                        Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation) {

                                    mStickerView.setWaterMark(waterMark);
                                    mStickerView.addBitImage(resource, true);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setWaterMarkData() {
        dismiss();
        // The user id comes from the stored user info and is sent as the uid parameter.
        UserInfo mUserInfo = UserInfo.getDefaultInstant(context);
        loadUserWater(mUserInfo.getUserId());
    }

    /**
     * 加载用户水印
     */
    public void loadUserWater(String userid) {
        // The dialog is created here, shown in onBefore, and dismissed in both onError and
        // onResponse.
        final Dialog loading = WaitDialog.loading(context);
        // Posts uid with index "1" to the getmyWaterImage endpoint under BASE_URL.
        OkHttpUtils.post()//
                .url(DataConstants.BASE_URL + "Water/getmyWaterImage")//
                .addParams("uid", userid)
                .addParams("index", "1")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                        MyToast.showMessage(context, "网络错误", 200);
                        onResponse("");// 仍列出本地的自定义水印项
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_MY_WATER_IMAGE:::", response);
                        loading.dismiss();
                        // A fresh list is built for each response, so repeated loads replace
                        // entries instead of adding duplicates.
                        List<WaterMark> list_Data = new ArrayList();

                        // 第一项是本地图标的资源id，点击后进入自定义水印
                        WaterMark waterMark = new WaterMark();
                        // The resource id is stored as a string because image is also the field
                        // that holds server paths.
                        waterMark.setImage(String.valueOf(R.mipmap.ic_more_watermark));
                        list_Data.add(waterMark);
                        // Only a state of "0" leads to parsing data. For any other state the list
                        // keeps only the local entry.
                        String state = ParseContent.getExistWord(response, "state");
                        if ("0".equals(state)) {
                            String data = ParseContent.getExistWord(response, "data");
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                if (jsonArray != null) {
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each element must have id, wid and image. If one is
                                            // missing, getString throws and the loop stops,
                                            // keeping the entries added before that element.
                                            JSONObject ob = jsonArray.getJSONObject(i);
                                            WaterMark waterMark1 = new WaterMark();
                                            waterMark1.setId(ob.getString("id"));
                                            waterMark1.setWid(ob.getString("wid"));
                                            waterMark1.setImage(ob.getString("image"));
                                            list_Data.add(waterMark1);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // setList replaces the adapter contents. It runs on both the success and
                        // the error paths.
                        adapter.setList(list_Data);
                    }
                });
    }

    /**
     * 显示pop在控件上方
     *
     * @param button 锚点控件
     */
    public void showPopWindow(View button) {
        // The request started here is asynchronous, so the measurement below uses whatever items
        // the list holds at this moment.
        setWaterMarkData();
        //测量View
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llytContent.measure(w, h);
        //得到具体测量值
        int popupHeight = llytContent.getMeasuredHeight();
        // Example: the anchor's top is at y=1200, the content measures 300, and dp2px(7) returns
        // 21. The window's top is then placed at 1200-300-21=879, at x=0.
        final int[] location = new int[2];
        // 获取按钮在屏幕的位置
        button.getLocationOnScreen(location);
        // 让菜单的下缘位于按钮上缘上方7dp处
        pWindow.showAtLocation(button, Gravity.NO_GRAVITY,
                0, location[1] - popupHeight - AppContext.getApp().dp2px(7.0F));

    }

    // 关闭PopWindow
    public void dismiss() {
        // pWindow is set in initWidget during construction, so this check only guards the field
        // itself.
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }

    // 判断PopWindow是否显示
    public boolean isShow() {
        // No null guard here, because the window always exists after construction.
        return pWindow.isShowing();
    }

    //获取PopWindow
    public View getView() {
        // Returns the content layout, not the PopupWindow itself.
        return llytContent;
    }
}
