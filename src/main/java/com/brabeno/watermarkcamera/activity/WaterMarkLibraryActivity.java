/*
 * Shows the user's saved watermarks in a two-column grid, with a fixed first cell that opens a
 * bottom sheet for adding a new one. Every list load goes through loadUserWater, which posts to
 * the server, puts a placeholder WaterMark first and replaces the adapter list; it runs on each
 * onResume and after a successful upload or delete. Tapping a saved cell fetches its full record
 * with userWaterInfo and opens the editor, while a long press stores the cell index in del_index
 * so that setPositiveClick can call delWater. A "photos" list delivered to receiver is handed to
 * saveWater.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 水印库
 */

public class WaterMarkLibraryActivity extends BaseActivity {

    /**
     * Intent action string passed to filter in setData and also sent as the "Action" extra to the
     * editor screen, so both use the same value.
     */
    public static final String Action = "update_native_water_mark_library";

    private TextView tv_title;
    private RecyclerView mRecyclerView;
    /**
     * Holds WaterMark items; once loaded, index 0 is always the placeholder added by
     * loadUserWater, so real entries start at position 1.
     */
    private CanRVAdapter adapter;
    private UserInfo mUserInfo;

    /**
     * Adapter position chosen for deletion by a long press; -1 means none is pending. It is reset
     * to -1 only after the server confirms a delete.
     */
    private int del_index = -1;

    @Override
    protected void initData() {
        super.initData();
        // Kept in a field because onResume, setPositiveClick and receiver all need the user id
        // from it.
        mUserInfo = UserInfo.getDefaultInstant(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_water_mark_library;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("水印库");
        // The shared title bar's save button has no use on this screen.
        findViewById(R.id.save).setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);
        setRecyclerView();
        filter(Action);
    }

    /**
     * 设置RecyclerView
     */
    public void setRecyclerView() {
        // Two columns: the add cell at position 0 sits top-left and saved watermarks fill the rest
        // row by row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CanRVAdapter<WaterMark>(mRecyclerView, R.layout.item_watermark_library_detail) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, WaterMark waterMark) {

                viewHelper.setVisibility(R.id.tv_use, View.VISIBLE);
                // Position 0 gets the add-watermark label and a local icon; every other cell gets
                // the use label and an image loaded from the server.
                viewHelper.setText(R.id.tv_use, position == 0 ? "添加水印" : "使用");
                if (position == 0) {
                    viewHelper.setImageResource(R.id.img, R.mipmap.ic_more_watermark);
                } else {
                    // The stored image value is appended to BASE_PICTURE_URL; thumbnail(0.1f)
                    // makes Glide show a preview at 10% size while the full image loads.
                    Glide.with(context).load(DataConstants.BASE_PICTURE_URL + waterMark.getImage())
                            .thumbnail(0.1f).into(viewHelper.getImageView(R.id.img));

                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Tap and long press are both wired on the same container view, which is why both
                // listeners below switch on R.id.rlyt_item.
                viewHelper.setItemChildClickListener(R.id.rlyt_item);
                viewHelper.setItemChildLongClickListener(R.id.rlyt_item);
            }
        };

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                switch (view.getId()) {
                    case R.id.rlyt_item:
                        // Position 0 is the placeholder with no id, so it opens the add sheet
                        // instead of a detail request.
                        if (position == 0) {
                            createLoadDialog(activity, R.style.Dialog_Bottom_Up);
                        } else {
                            WaterMark waterMark = (WaterMark) adapter.getList().get(position);
                            // The detail request is keyed by wid, whereas delWater sends the
                            // entry's id.
                            userWaterInfo(waterMark.getWid());//根据id 获取详细信息
                        }
                        break;
                }
            }

            @Override
            public boolean onItemChildLongClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.rlyt_item:
                        // The placeholder at 0 cannot be deleted; for other cells the index is
                        // kept until the user answers the confirm alert.
                        if (position != 0) {
                            del_index = position;
                            alert("是否删除", "确定", "取消");
                        }

                        break;
                }
                return super.onItemChildLongClick(view, position);
            }
        });
    }

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // The -1 check skips the request when no cell was long-pressed before the alert.
        if (del_index != -1) {
            WaterMark w = (WaterMark) adapter.getList().get(del_index);
            // Deletion uses the entry's id, not its wid.
            delWater(mUserInfo.getUserId(), w.getId() + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the grid after coming back from the add, album or
        // edit screens.
        loadUserWater(mUserInfo.getUserId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                close();
                break;
        }
    }

    /**
     * Builds and shows a bottom-anchored sheet with four choices: free watermarks, paid design,
     * upload from the album, and cancel. Each choice dismisses the sheet; the album choice passes
     * flag water_mark_library to AlbumActivity.
     */
    public Dialog createLoadDialog(Context context, int style) {
        final Dialog customDialog = new Dialog(context, style);
        View view = inflateView(R.layout.dialog_load_water_mark);
        view.findViewById(R.id.tv_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                ActivityUtil.switchTo(activity, FreeWaterMarkActivity.class);
            }
        });
        view.findViewById(R.id.tv_design).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                ActivityUtil.switchTo(activity, PayWaterMarkActivity.class);
            }
        });
        view.findViewById(R.id.tv_photo_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("flag", "water_mark_library");
                ActivityUtil.switchTo(activity, AlbumActivity.class, map);

                customDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });




        // Gravity.BOTTOM anchors the sheet to the bottom edge and x=0 keeps it without a
        // horizontal offset.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;// 位置x坐标
        localLayoutParams.y = -1000; // 位置y坐标
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);// 设置对话框宽度


        // Pushes the changed attributes to the window before the content view is set.
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        customDialog.setCancelable(true);
        // 设置布局
        customDialog.setContentView(view);

        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        // Width is set to the full screen width in pixels after setContentView, so the sheet spans
        // edge to edge; Display.getWidth is the deprecated way to read it.
        android.view.WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        customDialog.getWindow().setAttributes(p); //设置生效

        if (context instanceof Activity) {// 在非Activity中使用Dialog不能show()
            Activity activity = (Activity) context;
            // A finishing activity gets no new window; the dialog is still returned, just not
            // shown.
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;

    }

    /**
     * Reads a "photos" list from the extras, so the intent must carry an extras bundle. A null
     * list only reloads the grid.
     */
    @Override
    public void receiver(Intent intent) {
        super.receiver(intent);
        @SuppressWarnings("unchecked")
        List<Photo> list = (List<Photo>) intent.getExtras().get("photos");
        if (list == null) {
            loadUserWater(mUserInfo.getUserId());
            return;
        }

        // Assumes at least one photo; only the first one is uploaded.
        String temp_path = list.get(0).getPath();
        saveWater(mUserInfo.getUserId(), temp_path);
    }

    /**
     * Fetches page 1 of the user's watermarks and rebuilds the adapter list from scratch. The
     * placeholder is added first whatever the outcome, so after state 1, state 2, an unknown state
     * or bad JSON the grid still shows the add cell; a network error only closes the spinner and
     * leaves the old list.
     */
    public void loadUserWater(String userid) {
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Water/getmyWaterImage")
                .addParams("uid", userid)
                .addParams("index", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("GET_MY_WATER_IMAGE:::", s);
                        loading.dismiss();

                        List<WaterMark> list = new ArrayList<WaterMark>();
                        WaterMark m = new WaterMark();
                        m.setImage("");
                        list.add(m);

                        // State 0 is success with a JSON array in data, 1 means no records, 2 a
                        // server error; any other value shows no message.
                        String state = ParseContent.getExistWord(s, "state");
                        if ("0".equals(state)) {
                            String data = ParseContent.getExistWord(s, "data");
                            try {
                                JSONArray array = new JSONArray(data);
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        WaterMark m1 = new WaterMark();
                                        m1.setId(ob.getString("id"));
                                        m1.setWid(ob.getString("wid"));
                                        m1.setImage(ob.getString("image"));
                                        list.add(m1);
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure part way keeps the items added before it, e.g. a
                                // bad third object leaves the placeholder plus two entries.
                                e.printStackTrace();
                                MyToast.showMessage(activity, "服务器异常", 200);
                            }
                        } else if ("1".equals(state)) {
                            MyToast.showMessage(activity, "暂无数据", 200);
                        } else if ("2".equals(state)) {
                            MyToast.showMessage(activity, "服务器异常", 200);
                        }

                        // Runs for every state, so the adapter is replaced even when nothing was
                        // parsed.
                        adapter.setList(list);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The spinner is shown in onBefore and dismissed in both onError and
                        // onResponse, so each request ends with it closed.
                        loading.show();
                    }


                });

    }

    /**
     * Deletes one entry by its id. On state 0 the grid is reloaded and del_index cleared; on other
     * states or errors del_index keeps its value.
     */
    public void delWater(String userid, String id) {
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Water/deleteImage")
                .addParams("userid", userid)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("DEL_IMAGE_WATER::::::", s);
                        loading.dismiss();

                        String state = ParseContent.getExistWord(s, "state");
                        if ("0".equals(state)) {
                            MyToast.showMessage(activity, "删除成功", 200);
                            loadUserWater(mUserInfo.getUserId());
                            del_index = -1;
                        } else if ("1".equals(state)) {
                            MyToast.showMessage(activity, "该水印不存在", 200);
                        } else if ("2".equals(state)) {
                            MyToast.showMessage(activity, "服务器异常", 200);
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }


                });

    }

    /**
     * Uploads the file at path as multipart field image with an empty filename. Success reloads
     * the grid, any non-zero state shows the server-error toast, and onError shows a network-error
     * toast.
     */
    public void saveWater(String userid, String path) {
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Water/uploadImage")
                .addParams("userid", userid)
                .addFile("image", "", new File(path))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                        Log.e("UP_IMAGE_WATER::::::", "farlure==================");
                        MyToast.showMessage(activity, "网络错误", 200);
                    }

                    @Override
                    public void onResponse(String s) {

                        Log.e("UP_IMAGE_WATER::::::", s);
                        loading.dismiss();

                        String state = ParseContent.getExistWord(s, "state");
                        if ("0".equals(state)) {
                            loadUserWater(mUserInfo.getUserId());
                        } else {
                            MyToast.showMessage(activity, "服务器异常", 200);
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                });

    }

    /**
     * Fetches one watermark's full record and opens EditWaterMarkMoreActivity with it. Only state
     * 0 leads anywhere; other states and network errors just close the spinner.
     */
    public void userWaterInfo(String id) {
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Water/getWaterImageInfo")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String s) {

                        Log.e("GET_MY_WATER_IMAGE_INFO", s + "================");
                        loading.dismiss();
                        String state = ParseContent.getExistWord(s, "state");
                        if ("0".equals(state)) {
                            String data = ParseContent.getExistWord(s, "data");
                            try {
                                JSONObject ob = new JSONObject(data);
                                // Every field is read with getString, so a missing key throws
                                // JSONException and no screen opens.
                                WaterMark w = new WaterMark();
                                w.setId(ob.getString("id"));
                                w.setPosition_type(ob.getString("position_type"));
                                w.setModel_image(ob.getString("model_image"));
                                w.setWaterwords(ob.getString("waterwords"));
                                w.setImage(ob.getString("image"));
                                w.setText(ob.getString("text"));

                                Intent intent = new Intent(activity, EditWaterMarkMoreActivity.class);
                                intent.putExtra("water_mark_content", "微商水印相机");//水印内容app名称
                                // Passing the WaterMark as an extra requires it to be Serializable
                                // or Parcelable.
                                intent.putExtra("watermark", w);
                                // The editor receives this screen's Action, the same value passed
                                // to filter in setData.
                                intent.putExtra("Action", Action);
                                Log.e("StickerView_Action", "====" + Action);
                                ActivityUtil.switchTo(activity, intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MyToast.showMessage(activity, "服务器异常", 200);
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }


                });

    }

}
