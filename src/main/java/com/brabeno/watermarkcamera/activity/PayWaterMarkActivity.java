/*
 * Shows chargeable watermarks in a two-column grid, loaded one page at a time from the server with
 * pull-to-refresh and load-more. current_pager is the page last asked for; refresh resets it to 1,
 * while load-more raises it before the request and getWaterMark or getData lower it again on a
 * network error, a parse error or an empty page, so the next load-more asks for the same page
 * again. Replies are parsed by getData into PayWaterMark items, which either replace the list
 * (refresh) or are appended (load-more). Tapping a card opens PayEditDemandActivity with the
 * watermark's id and price.
 */
package com.brabeno.watermarkcamera.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.PayWaterMark;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWaterMarkActivity extends BaseActivity {


    private TextView tv_title;
    private TextView tv_save;
    private MaterialRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private CanRVAdapter adapter;


    /**
     * Pages are numbered from 1; this is the page of the most recent request, not of the last one
     * that succeeded.
     */
    private int current_pager = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.acty_pay_water_mark;
    }

    @Override
    protected void initView() {
        super.initView();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        mSwipeRefresh = (MaterialRefreshLayout) findViewById(R.id.mSwipeRefresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

    }

    @Override
    protected void setData() {

        super.setData();

        tv_title.setText("个性水印设计");
        tv_save.setText("申请记录");
        // The save button is hidden, so its click listener below has no effect and onClick handles
        // only back.
        findViewById(R.id.save).setVisibility(View.GONE);

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        setSwipeRefresh();

        setRecyclerView();

    }

    public void setSwipeRefresh(){

        // Turns on the pull-up load-more gesture, which calls onRefreshLoadMore.
        mSwipeRefresh.setLoadMore(true);
        mSwipeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Refresh always restarts from page 1, and the response replaces the list.
                current_pager = 1;
                getWaterMark(current_pager,false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Advanced before the request; every failure path undoes it. Example: on page 3 a
                // load-more asks for 4; if page 4 is empty the counter returns to 3.
                current_pager++;
                getWaterMark(current_pager,true);
            }
        });

    }

    public void setRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each card loads the image URL formed by BASE_PICTURE_URL plus the item's image path,
        // showing a 10% thumbnail first and a placeholder icon on error, and labels it with the
        // name and the price in yuan.
        adapter = new CanRVAdapter<PayWaterMark>(mRecyclerView, R.layout.item_watermark_library_detail) {


            @Override
            protected void setView(CanHolderHelper viewHelper, int position, PayWaterMark watermark) {

                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + watermark.getImage()).thumbnail(0.1f).error(R.mipmap.ic_insert_picture).into(viewHelper.getImageView(R.id.img));

                viewHelper.setText(R.id.tv_use, watermark.getName() + " " + watermark.getPrice() + "元");
                viewHelper.setVisibility(R.id.tv_use, View.VISIBLE);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);

            }
        };
        mRecyclerView.setAdapter(adapter);

        // The first page is requested only after the adapter exists, because the callback writes
        // straight into adapter.
        getWaterMark(current_pager, false);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                // position indexes the adapter's current list, which holds the PayWaterMark items
                // from getData.
                final PayWaterMark watermark = (PayWaterMark) adapter.getList().get(position);
                switch (view.getId()) {
                    case R.id.rlyt_item:
                        //点击水印跳转编辑需求页面
                        Map<String, Object> map = new HashMap<>();
                        // These keys are the wid and money extras PayEditDemandActivity reads when
                        // submitting.
                        map.put("wid", watermark.getId());
                        map.put("money", watermark.getPrice());
                        ActivityUtil.switchTo(activity,PayEditDemandActivity.class,map);
                        break;
                }
            }
        });
    }


    /**
     * 获取水印图
     */
    public void getWaterMark(final int index, final boolean isLoadMore) {

        // Logs a fixed address with the page index rather than the URL actually used below.
        Log.e("GET_PAY_WATER_MARK:::", "http://203.0.113.10:8082/WaterCameras/Water/getChargeWater" + "&index=" + index);
        // POSTs the page number as the index form field to the getChargeWater endpoint under
        // BASE_URL.
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "Water/getChargeWater")
                .addParams("index", "" + index)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load-more gives back the page it consumed; a failed refresh
                        // only stops the spinner.
                        if (isLoadMore) {
                            current_pager--;
                            mSwipeRefresh.finishRefreshLoadMore();
                        } else {
                            mSwipeRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("GET_PAY_WATER_MARK::::", response);
                        try {
                            // The spinner is stopped before parsing, so it also stops when getData
                            // throws.
                            if (isLoadMore) {
                                mSwipeRefresh.finishRefreshLoadMore();
                                adapter.addMoreList(getData(response, isLoadMore));
                            } else {
                                mSwipeRefresh.finishRefresh();
                                List<PayWaterMark> list = getData(response, isLoadMore);
                                // Refresh clears before setting so the old pages do not remain.
                                adapter.clear();
                                adapter.setList(list);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Undoes the load-more increment on bad JSON; if getData had already
                            // decremented for an empty array it would have returned normally
                            // instead of throwing, so the counter is lowered only once.
                            if (isLoadMore) {
                                current_pager--;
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
     * Expects a top-level "data" array of objects carrying id, name, price and image as strings; a
     * missing key or wrong type throws JSONException to the caller.
     */
    public List<PayWaterMark> getData(String response, boolean isLoadMore) throws JSONException {
        List<PayWaterMark> list = new ArrayList<>();
        JSONObject json = new JSONObject(response);
        JSONArray array = json.getJSONArray("data");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                PayWaterMark watermark = new PayWaterMark();
                watermark.setId(ob.getString("id"));
                watermark.setName(ob.getString("name"));
                watermark.setPrice(ob.getString("price"));
                watermark.setImage(ob.getString("image"));

                list.add(watermark);
            }
        } else {
            // An empty page during load-more means there is nothing more to show, so the counter
            // goes back to keep pages in step with the server.
            if (isLoadMore) {
                current_pager--;
            }
        }

        return list;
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
}
