/*
 * Shows a paged, three-column grid of picture materials fetched from the server and lets the user
 * save one to external storage. The type sent to the server comes from the "index" argument. The
 * page counter current_pager is shared by the first load, pull-to-refresh and load-more: each of
 * these resets it to 1 or advances it, and a failed or empty load-more rolls it back. Loading
 * starts in setData when index is 0; otherwise it waits for lazyLoad, which needs isPrepared,
 * visibility and no earlier successful load. Tapping a cell stores its image URL and asks for
 * confirmation, and setPositiveClick then downloads that URL.
 */
package com.brabeno.watermarkcamera.activity.picturematerial;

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
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载图片素材
 */
public class LoadPictureMaterialFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout mSwipeRefresh;
    private CanRVAdapter adapter;

    /**
     * Material type sent to the server as "type", read from the "index" argument with 0 as the
     * default. getInstance sets no arguments, so unless a caller adds them this stays 0.
     */
    private int index=-1;
    /**
     * Last page requested, starting at 1. It is rolled back by one when a load-more fails or
     * returns no items, so the next pull asks for that page again.
     */
    private int current_pager=1;
    /**
     * Full URL of the item last tapped. setPositiveClick downloads only once this is no longer at
     * its initial empty value.
     */
    private String current_url="";

    public static LoadPictureMaterialFragment getInstance() {
        return new LoadPictureMaterialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle=getArguments();
        index=bundle!=null?bundle.getInt("index",0):0;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_load_water_mark;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefresh= (MaterialRefreshLayout) view.findViewById(R.id.mSwipeRefresh);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();
        // Set here so that lazyLoad, which checks this flag, can fetch only after setData has run.
        isPrepared=true;

        setSwipeRefresh();
        setRecyclerView();
        // Only the material with index 0 loads at once. Others wait for lazyLoad once isVisible is
        // true.
        if (index==0) {
            current_pager=1;
            getWaterMark(index,current_pager,false);
        }
    }

    //设置下拉刷新
    public void  setSwipeRefresh(){
        // Enables the pull-up gesture, so onRefreshLoadMore fires as well as pull-down refresh.
        mSwipeRefresh.setLoadMore(true);
        mSwipeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down restarts at page 1, and its response replaces the whole list.
                current_pager=1;
                getWaterMark(index,current_pager,false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // The page is advanced before it is requested; onError or an empty result undoes
                // this step.
                current_pager=current_pager+1;
                getWaterMark(index,current_pager,true);
            }
        });
    }

    //设置列表
    public void setRecyclerView(){
        GridLayoutManager gridLayoutManager=new GridLayoutManager(activity,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Each cell shows one WaterMark image, and the click listener is attached to the cell's
        // root view rlyt_item.
        adapter=new CanRVAdapter<WaterMark>(mRecyclerView,R.layout.item_watermark_library_detail) {


            @Override
            protected void setView(CanHolderHelper viewHelper, int position, WaterMark model) {

                // The image path from the server is appended to BASE_PICTURE_URL. A 10% thumbnail
                // shows first, and a placeholder icon replaces the image on error.
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL+model.getImage())
                        .thumbnail(0.1f).centerCrop()
                        .error(R.mipmap.ic_insert_picture)
                        .into(viewHelper.getImageView(R.id.img));

            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);
            }
        };
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener(){

            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                switch (view.getId()){
                    case R.id.rlyt_item:
                        // Stores the full URL of the tapped item and asks for confirmation; the
                        // download itself runs in setPositiveClick.
                        WaterMark waterMark = (WaterMark) adapter.getList().get(position);
                        current_url=DataConstants.BASE_PICTURE_URL+waterMark.getImage();
                        alert("是否下载此图片素材","确定","取消");
                        break;
                }
            }


        });

    }

    //获取素材
    public void getWaterMark(int type, final int index, final boolean isLoadMore){

        // Here the parameter named index is the page number and shadows the field, while type
        // carries the field index.
        Log.e("GET_MATERALIB_LIST::::","http://203.0.113.10:8082/WaterCameras/Materiallib/getMateraLibList"+"?type="+type+"&index="+index);

        // Posts type and page as form parameters; the callbacks then append or replace the list
        // depending on isLoadMore.
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Materiallib/getMateraLibList")
                .addParams("type",type+"")
                .addParams("index",index+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load-more returns current_pager to the last loaded page, e.g.
                        // from 3 back to 2, so the next pull asks for 3 again. Each branch stops
                        // its own spinner.
                        if(isLoadMore){
                            current_pager=current_pager-1;
                            mSwipeRefresh.finishRefreshLoadMore();
                        }else{
                            mSwipeRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_MATERALIB_LIST:::",response);
                        try {

                            // The spinner is stopped before parsing, so it also ends when getData
                            // throws.
                            if(isLoadMore){
                                mSwipeRefresh.finishRefreshLoadMore();
                                adapter.addMoreList(getData(response,isLoadMore));
                            }else{
                                mSwipeRefresh.finishRefresh();
                                List<WaterMark> list = getData(response,isLoadMore);
                                // A refresh replaces the list: the adapter is cleared, then set to
                                // the parsed page.
                                adapter.clear();
                                adapter.setList(list);
                            }
                            // This is set only after a parse succeeds, so lazyLoad will still
                            // fetch after a failed load.
                            mHasLoadedOnce=true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(isLoadMore){
                                // A parse failure on load-more undoes the page advance, the same
                                // way onError does.
                                current_pager=current_pager-1;
                            }
                            MyToast.showMessage(activity,"服务器异常",200);
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }
                });

    }

    /**
     * Parses the "data" array into WaterMark items that carry id and image. A missing "data" key,
     * or an entry without id or image, throws JSONException to the caller. An empty array during
     * load-more decrements current_pager, e.g. an empty page 4 returns it to 3, so the next pull
     * requests page 4 again.
     */
    public List<WaterMark> getData(String json,boolean isLoadMore) throws JSONException {
        List<WaterMark> list = new ArrayList<>();
        JSONObject root = new JSONObject(json);

        JSONArray array = root.getJSONArray("data");

        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                WaterMark waterMark = new WaterMark();
                waterMark.setId(ob.getString("id"));
                waterMark.setImage(ob.getString("image"));
                list.add(waterMark);
            }
        } else {
            if(isLoadMore){
                current_pager--;
            }
        }
        return list;
    }


    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // Does nothing until an item has been tapped and current_url has been set.
        if(!"".equals(current_url)){
            String file_path= Environment.getExternalStorageDirectory() + "/示例图片素材";
            final Dialog loading=WaitDialog.loading(activity);
            // Saves into a folder under external storage with a random UUID file name, so repeated
            // downloads of one image never overwrite each other. The wait dialog is dismissed on
            // both success and failure.
            OkHttpUtils.get().url(current_url).build().execute(new FileCallBack(file_path,
                    UUID.randomUUID().toString()+".png") {

                @Override
                public void inProgress(float progress, long total) {

                }

                @Override
                public void onError(Call call, Exception e) {
                    loading.dismiss();
                    MyToast.showMessage(activity,"下载失败",200);
                }

                @Override
                public void onResponse(File response) {
                    loading.dismiss();
                    MyToast.showMessage(activity,"成功下载到：示例图片素材文件夹中",200);
                }

            });
        }
    }

    @Override
    protected void lazyLoad() {
        // Skips fetching until setData has run, the fragment is visible and no earlier load has
        // parsed successfully, so returning to the fragment later does not refetch.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        current_pager=1;
        getWaterMark(index,current_pager,false);


    }
}
