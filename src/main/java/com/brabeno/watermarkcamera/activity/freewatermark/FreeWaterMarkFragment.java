/*
 * Shows one category of free watermarks as a paged three-column grid and lets the user pick one to
 * edit. The category comes from the "index" argument and is sent to the server as "type". Pages
 * are fetched with a POST request. Pull-to-refresh replaces the list with page 1, and load-more
 * appends the next page. The current_pager counter is shared by the refresh listener, the network
 * callbacks and getData, and is rolled back whenever a page brings nothing new. Tapping an item
 * stores it and asks for confirmation; confirming opens the edit screen with the item and the
 * Action string.
 */
package com.brabeno.watermarkcamera.activity.freewatermark;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.EditWaterMarkMoreActivity;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费水印
 */

public class FreeWaterMarkFragment extends BaseFragment {

    /**
     * Category index read from the fragment arguments, 0 when absent. It is passed as the "type"
     * request parameter. Only index 0 loads in setData; other values wait for lazyLoad.
     */
    private int index = -1;
    private RecyclerView mRecyclerView;
    private CanRVAdapter adapter;
    private MaterialRefreshLayout mSwipeRefresh;

    /**
     * Number of the last page asked for. Load-more increments it before the request, and every
     * failed path steps it back. For example, with page 1 shown, load-more sends index=2; if page
     * 2 is empty it returns to 1, so the next load-more asks for page 2 again.
     */
    private int current_pager = 1;

    /**
     * Item last tapped in the grid. setPositiveClick reads it once the dialog is confirmed.
     */
    private WaterMark current_waterMark;
    /**
     * Forwarded unchanged to the edit screen as the "Action" extra. It is empty unless setAction
     * is called.
     */
    private String Action = "";

    public static FreeWaterMarkFragment getInstance(){
        return new FreeWaterMarkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. A fragment built through getInstance has no
        // bundle, so it gets index 0.
        Bundle bundle = getArguments();
        index = bundle != null ? bundle.getInt("index", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_load_water_mark;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mSwipeRefresh = (MaterialRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);

    }

    @Override
    protected void setData() {
        super.setData();
        // Marks the views as ready so lazyLoad may start a request.
        isPrepared = true;

        setSwipeRefresh();

        setRecyclerView();

        // Only category 0 loads straight away. Any other category waits for lazyLoad to find it
        // visible.
        if(index == 0){
            current_pager = 1;
            getWaterMark(index,current_pager,false);
        }
    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce becomes true only after a response parses. A failed or unparsable first
        // load is therefore tried again the next time this check runs.
        if(isPrepared && isVisible && !mHasLoadedOnce){
            current_pager = 1;
            getWaterMark(index,current_pager,false);
        }
    }

    public void setSwipeRefresh(){
        mSwipeRefresh.setLoadMore(true);

        mSwipeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts at page 1; onResponse then clears the adapter and sets
                // the new list.
                current_pager = 1;
                getWaterMark(index,current_pager,false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // The page is bumped before the request. onError, a parse failure or an empty page
                // in getData undo the bump.
                current_pager += 1;
                getWaterMark(index,current_pager,true);
            }
        });
    }

    public void setRecyclerView(){

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CanRVAdapter<WaterMark>(mRecyclerView, R.layout.item_watermark_library_detail) {
            @Override
            protected void setView(CanHolderHelper helper, int position, WaterMark model) {

                // The server gives a relative image path, which is appended to BASE_PICTURE_URL. A
                // 10%-size thumbnail shows while the image loads, and the placeholder replaces it
                // on error.
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL+model.getImage())
                        .thumbnail(0.1f)
                        .error(R.mipmap.ic_insert_picture).into(helper.getImageView(R.id.img));

            }

            @Override
            protected void setItemListener(CanHolderHelper helper) {
                // Only clicks on rlyt_item reach onItemChildClick below.
                helper.setItemChildClickListener(R.id.rlyt_item);
            }
        };
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int pos) {
                super.onItemChildClick(view, pos);
                switch (view.getId()){
                    case R.id.rlyt_item:
                        // The tapped model is kept before the confirm dialog opens. Navigation
                        // happens later, in setPositiveClick.
                        current_waterMark = (WaterMark) adapter.getList().get(pos);
                        alert("是否编辑此水印","确定","取消");
                        break;
                }
            }
        });
    }

    /**
     * type is the category, and index here is the page number, which hides the field of the same
     * name. isLoadMore decides which spinner to stop and whether the result is appended or
     * replaces the list.
     */
    public void getWaterMark(int type ,int index,final boolean isLoadMore){
        Log.e("GET_WATER_MARK::::::","http://203.0.113.10:8082/WaterCameras/Water/getWaterling"+"?type="+type+"&index="+index);
        OkHttpUtils.post()
                .url(DataConstants.BASE_URL + "Water/getWaterling")
                .addParams("type",type+"")
                .addParams("index",index+"")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // A failed load-more undoes its page increment. A failed refresh leaves the page
                // at 1.
                if(isLoadMore){
                    current_pager -= 1;
                    mSwipeRefresh.finishRefreshLoadMore();
                }else{
                    mSwipeRefresh.finishRefresh();
                }

            }

            @Override
            public void onResponse(String response) {
                Log.e("GET_WATER_MARK::::::",response);
                try {

                    if(isLoadMore){
                        mSwipeRefresh.finishRefreshLoadMore();
                        // getData may already have stepped the page back if the array was empty;
                        // appending an empty list leaves the grid unchanged.
                        adapter.addMoreList(getData(response,isLoadMore));
                    }else{
                        mSwipeRefresh.finishRefresh();
                        List<WaterMark> list = getData(response,isLoadMore);
                        adapter.clear();
                        adapter.setList(list);
                    }

                    mHasLoadedOnce = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable JSON is treated like a failed request. The load-more page bump is
                    // undone and a toast is shown.
                    if(isLoadMore){
                        current_pager -= 1;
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
     * Builds one WaterMark from each element of the "data" array. getString is used for all six
     * keys, so a missing key or a missing "data" array throws JSONException, which onResponse
     * catches. An empty array on load-more steps the page back, because that page had no items.
     */
    public List<WaterMark> getData(String result, boolean isLoadMore) throws JSONException {

        List<WaterMark> list = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        if(jsonArray!=null&&jsonArray.length()>0){
            for (int i=0;i<jsonArray.length();i++){
                JSONObject ob = jsonArray.getJSONObject(i);

                WaterMark w = new WaterMark();

                w.setId(ob.getString("id"));
                w.setText(ob.getString("text"));
                w.setImage(ob.getString("image"));
                w.setPosition_type(ob.getString("position_type"));
                w.setModel_image(ob.getString("model_image"));
                w.setWaterwords(ob.getString("waterwords"));

                list.add(w);
            }
        }else{
            // 没有更多数据时回退页码
            if(isLoadMore){
                current_pager -= 1;
            }
        }


        return list;
    }

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // Does nothing unless an item was tapped first.
        if(current_waterMark!=null){
            Intent mIntent = new Intent(activity,EditWaterMarkMoreActivity.class);
            mIntent.putExtra("watermark",current_waterMark);
            mIntent.putExtra("Action",Action);
            Log.e("StickerView_Action","===="+Action);
            ActivityUtil.switchTo(activity,mIntent);
            close();
        }
    }

    /**
     * An empty userid sends the user to the login screen and sends no request.
     */
    public void saveWater(String userid ,String id,String image,String text){

        if("".equals(userid)){
            ActivityUtil.switchTo(activity, LoginActivity.class);
            MyToast.showMessage(activity,"请先登录",200);
        }else{

            Log.e("SAVE_WATER_IMAGE::::::","http://203.0.113.10:8082/WaterCameras/Water/savewaterImage"+"?userid="+userid+"&id="+id+"&image="+image+"&text="+text);

            // The dialog is shown in onBefore and dismissed in both onError and onResponse, so it
            // closes whichever way the call ends.
            final Dialog loading = WaitDialog.loading(activity);
            OkHttpUtils.post()
                    .url(DataConstants.BASE_URL + "Water/savewaterImage")
                    .addParams("userid",userid)
                    .addParams("id",id)
                    .addParams("image",image)
                    .addParams("text",text)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    loading.dismiss();
                    MyToast.showMessage(activity, "网络错误", 200);
                }

                @Override
                public void onResponse(String response) {
                    Log.e("SAVE_WATER_IMAGE::::::",response);
                    loading.dismiss();

                    String state = ParseContent.getExistWord(response, "state");

                    // State "0" opens the edit screen exactly as setPositiveClick does. "1" and
                    // "2" show different error toasts, and any other value does nothing.
                    if("0".equals(state)){
                        Intent mIntent = new Intent(activity,EditWaterMarkMoreActivity.class);
                        mIntent.putExtra("watermark",current_waterMark);
                        mIntent.putExtra("Action",Action);
                        Log.e("StickerView_Action","===="+Action);
                        ActivityUtil.switchTo(activity,mIntent);
                        close();
                    }else if("1".equals(state)){
                        MyToast.showMessage(activity, "数据传输异常", 200);
                    }else if("2".equals(state)){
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
    }

    /**
     * Must be called before an item is confirmed, or the edit screen gets the empty default.
     */
    public void setAction(String Action){
        this.Action = Action;
    }

}
