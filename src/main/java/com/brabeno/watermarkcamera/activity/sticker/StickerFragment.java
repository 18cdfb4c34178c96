/*
 * Shows a three-column grid of stickers for one sticker type, fetched from the server page by
 * page, and lets the user download a tapped sticker into a sticker folder on external storage. The
 * type comes from the "index" argument. Type 0 loads in setData at once, while other types wait
 * for lazyLoad to see the fragment prepared and visible. Pull-to-refresh resets to page 1 and
 * replaces the list, and load-more advances current_pager and appends. A tap stores the sticker's
 * URL in current_url and asks for confirmation, and setPositiveClick then downloads whatever
 * current_url holds.
 */
package com.brabeno.watermarkcamera.activity.sticker;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.FileUtils;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout mSwipeRefresh;
    private CanRVAdapter adapter;
    /**
     * Sticker type sent as the "type" request parameter; it stays -1 until onCreate reads the
     * argument, which falls back to 0.
     */
    private int index = -1;
    /**
     * One-based page number. It moves forward before a load-more request and moves back when that
     * request fails or returns no items, so it stays on the last page that actually loaded.
     */
    private int current_pager = 1;
    /**
     * Full image URL of the last tapped sticker; it stays empty until a tap, and setPositiveClick
     * does nothing while it is empty.
     */
    private String current_url = "";

    /**
     * Returns a fragment without arguments, so index resolves to 0 unless the caller sets
     * arguments before onCreate.
     */
    public static StickerFragment getInstance() {
        return new StickerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing bundle or key gives type 0, the one type that setData loads right away.
        index = bundle != null ? bundle.getInt("index", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_load_water_mark;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefresh = (MaterialRefreshLayout) view.findViewById(R.id.mSwipeRefresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();
        // Marks views ready for lazyLoad; setRecyclerView must run before any getWaterMark,
        // because the response callbacks write to adapter.
        isPrepared = true;
        setSwipeRefresh();
        setRecyclerView();
        // Only type 0 loads here; the other types are loaded by lazyLoad once visible.
        if (index == 0) {
            current_pager = 1;
            getWaterMark(index, current_pager, false);
        }
    }

    public void setSwipeRefresh() {
        mSwipeRefresh.setLoadMore(true);
        mSwipeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                current_pager = 1;
                getWaterMark(index, current_pager, false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Example: on page 3 this requests page 4; if the request fails or comes back
                // empty, current_pager returns to 3.
                current_pager = current_pager + 1;
                getWaterMark(index, current_pager, true);
            }
        });
    }

    public void setRecyclerView() {
        //1. 设置GridLayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        //3.构建适配器
        adapter = new CanRVAdapter<WaterMark>(mRecyclerView, R.layout.item_watermark_library_detail) {

            //2.这个方法每次绑定数据都会调用
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, WaterMark bean) {
                // The tenth-size thumbnail gives a quick preview, and the error image covers
                // failed loads.
                Glide.with(activity)
                        .load(DataConstants.BASE_PICTURE_URL + bean.getImage())
                        .thumbnail(0.1f)
                        .error(R.mipmap.ic_insert_picture)
                        .into(viewHelper.getImageView(R.id.img));
            }

            //4.初始化item事件
            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Only clicks on rlyt_item reach onItemChildClick below.
                viewHelper.setItemChildClickListener(R.id.rlyt_item);
            }
        };


        //5.绑定适配器
        mRecyclerView.setAdapter(adapter);

        //6.全条目点击事件
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                super.onItemChildClick(v, position);
                switch (v.getId()) {
                    case R.id.rlyt_item:
                        WaterMark bean = (WaterMark) adapter.getList().get(position);
                        current_url = DataConstants.BASE_PICTURE_URL + bean.getImage();
                        // Takes the text after the last slash, so ".../sticker/a.png" gives
                        // "a.png"; setPositiveClick derives the name the same way, so this check
                        // and the download target agree.
                        String name = current_url.substring(current_url.lastIndexOf("/") + 1, current_url.length());
                        String file_path = Environment.getExternalStorageDirectory() + "/纵索贴纸库/" + name;
                        // An existing file skips the prompt, so the same sticker is not downloaded
                        // twice.
                        if (FileUtils.isExistFile(file_path)) {
                            MyToast.showMessage(activity, "此贴纸已存在", 200);
                        } else {
                            alert("是否下载此贴纸", "确定", "取消");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Here type receives the fragment's sticker type and the parameter index is the page number,
     * which shadows the field of the same name.
     */
    public void getWaterMark(final int type, final int index, final boolean isLoadMore) {
        Log.e("GET_STICKER_LIST::::::", "http://203.0.113.10:8082/WaterCameras/poster/getStickerlist" + "?type=" + type + "&index=" + index);
        OkHttpUtils.post()//
                .url(DataConstants.BASE_URL + "poster/getStickerlist")
                .addParams("type", "" + type)
                .addParams("index", "" + index)
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request gives back the page it claimed and stops whichever
                        // spinner started it.
                        if (isLoadMore) {
                            current_pager = current_pager - 1;
                            mSwipeRefresh.finishRefreshLoadMore();
                        } else {
                            mSwipeRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("GET_STICKER_LIST::::::", s);
                        try {
                            // Load-more appends the new page; refresh clears the list and replaces
                            // it.
                            if (isLoadMore) {
                                mSwipeRefresh.finishRefreshLoadMore();
                                adapter.addMoreList(getData(s, isLoadMore));
                            } else {
                                mSwipeRefresh.finishRefresh();
                                List<WaterMark> list = getData(s, isLoadMore);
                                adapter.clear();
                                adapter.setList(list);
                            }
                            // Set only after a successful parse, so a failed first load lets
                            // lazyLoad try again later.
                            mHasLoadedOnce = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that does not parse also gives the page back.
                            if (isLoadMore) {
                                current_pager = current_pager - 1;
                            }
                            MyToast.showMessage(activity, "服务器异常", 200);
                        }

                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }
                });
    }

    /**
     * Expects {"data":[{"id":...,"image":...}]}; a missing "data", "id" or "image" throws
     * JSONException to the caller. An empty array on load-more decrements current_pager and
     * returns an empty list, which appends nothing.
     */
    public List<WaterMark> getData(String str, boolean isLoadMore) throws JSONException {
        List<WaterMark> list = new ArrayList<>();
        JSONObject json = new JSONObject(str);
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject ob = jsonArray.getJSONObject(i);
                WaterMark bean = new WaterMark();
                bean.setId(ob.getString("id"));
                bean.setImage(ob.getString("image"));
                list.add(bean);
            }
        } else {
            if (isLoadMore) {
                current_pager--;
            }
        }
        return list;
    }

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // Nothing is downloaded until a grid tap has set current_url.
        if (!"".equals(current_url)) {
            // Same folder that the tap handler checks; FileCallBack takes the directory and the
            // file name separately.
            String file_path = Environment.getExternalStorageDirectory() + "/纵索贴纸库";
            String name = current_url.substring(current_url.lastIndexOf("/") + 1, current_url.length());
            // WaitDialog.loading shows the dialog at once; both callbacks dismiss it.
            final Dialog loading = WaitDialog.loading(activity);
            OkHttpUtils.get()//
                    .url(current_url)
                    .build()//
                    .execute(new FileCallBack(file_path, name) {
                        // Download progress is not shown.
                        @Override
                        public void inProgress(float progress, long total) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            loading.dismiss();
                            MyToast.showMessage(activity, "下载失败", 200);
                        }

                        @Override
                        public void onResponse(File file) {
                            loading.dismiss();
                            MyToast.showMessage(activity, "下载成功", 200);
                        }
                    });
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when views are prepared, the fragment is visible and no load has succeeded
        // yet; each call starts again from page 1.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            current_pager = 1;
            getWaterMark(index, current_pager, false);
        }
    }
}
