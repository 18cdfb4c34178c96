/*
 * Shows the current user's articles in a paged list loaded from the server, with pull-to-refresh
 * and load-more. Tapping an article opens its share page in WebActivity, a long press asks before
 * deleting it, and the add button opens AlbumActivity with the flag "ArticleMade". current_pager
 * tracks the last page requested and is stepped back when a load-more fails, cannot be parsed or
 * returns no items. A broadcast carrying the UPDATE action reloads the list from page 1.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.ArticleList;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;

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
 * 文章制作
 */

public class ArticleMadeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout mSwipeRefresh;
    private TextView tv_title;
    /**
     * initData registers this action through filter, and receiver reloads page 1 whenever a
     * broadcast with it arrives.
     */
    public static final String UPDATE = "update_article_made";

    private UserInfo mUserInfo;

    private CanRVAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * This is the page most recently asked for. A refresh resets it to 1, and load-more raises it
     * before sending the request. For example, on page 3 a load-more asks for page 4; if page 4
     * comes back empty, getData steps it back to 3, so the next load-more asks for page 4 again.
     */
    private int current_pager = 1;
    /**
     * -1 means no article has been long-pressed yet; otherwise it holds the adapter position of
     * the last long-pressed article.
     */
    private int del_position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_article_made;
    }

    @Override
    protected void initData() {
        super.initData();
        // The user id stored here is sent with every list request.
        mUserInfo = UserInfo.getDefaultInstant(AppContext.getApp());

        filter(UPDATE);

    }

    @Override
    protected void initView() {
        super.initView();

        tv_title = (TextView) findViewById(R.id.tv_title);

        mSwipeRefresh = (MaterialRefreshLayout) findViewById(R.id.mSwipeRefresh);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();

        tv_title.setText("文章制作");

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.rlyt_add).setOnClickListener(this);

        setRecyclerView();
        setSwipeRefresh();
    }

    public void setSwipeRefresh() {
        // Turning on load-more lets onRefreshLoadMore fire when the list is pulled past its end.
        mSwipeRefresh.setLoadMore(true);
        mSwipeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                current_pager = 1;
                getArticleList(mUserInfo.getUserId(), current_pager, false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                current_pager++;
                getArticleList(mUserInfo.getUserId(), current_pager, true);
            }
        });
        mSwipeRefresh.autoRefresh();
    }


    public void setRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        adapter = new CanRVAdapter<ArticleList>(mRecyclerView, R.layout.item_article_made) {
            @Override
            protected void setItemListener(final CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);

                viewHelper.setItemChildLongClickListener(R.id.rlyt_item);
            }

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ArticleList item) {

                Glide.with(context).load(DataConstants.BASE_PICTURE_URL + item.getImgurl()).fitCenter().error(R.mipmap.ic_article_text).into(viewHelper.getImageView(R.id.img));
                viewHelper.setText(R.id.tv_top, item.getTitle());
                viewHelper.setText(R.id.tv_time, item.getTime());

            }

        };
        mRecyclerView.setAdapter(adapter);

        // Page 1 is requested as soon as the adapter exists.
        getArticleList(mUserInfo.getUserId(), current_pager, false);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                super.onItemChildClick(v, position);
                // The share URL is built from BASE_URL, the static view page and the tapped
                // article's id, then passed to WebActivity together with a title.
                List<ArticleList> dataList = adapter.getList();
                Map<String, Object> map = new HashMap<>();
                map.put("title", "分享");
                map.put("url", DataConstants.BASE_URL + "static/view/index.html?id=" + dataList.get(position).getId());
                ActivityUtil.switchTo(activity, WebActivity.class, map);
            }

            @Override
            public boolean onItemChildLongClick(View v, int position) {
                // The tapped position is remembered so that setPositiveClick can delete that
                // article once the user confirms.
                alert("是否删除此文章", "确定", "取消");
                del_position = position;
                return super.onItemChildLongClick(v, position);
            }
        });
    }

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // The stored position is used only if a long press has happened.
        if (del_position != -1) {
            List<ArticleList> dataList = adapter.getList();
            ArticleList articleList = dataList.get(del_position);
            deleteArticel(articleList.getId());
        }
    }

    /**
     * Posts the article id to the delete endpoint. The wait dialog is shown in onBefore and
     * dismissed on both error and response.
     */
    public void deleteArticel(final String aid) {
        Log.e("DEL_ARTICLE::::::", "http://203.0.113.10:8082/WaterCameras/article/deleteArticle" + "?id=" + aid);
        final Dialog dialog = WaitDialog.loading(activity);

        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "article/deleteArticle")
                .addParams("id", aid)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        dialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        MyToast.showMessage(activity, "网络错误", 200);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("DEL_ARTICLE::::::", response);
                        dialog.dismiss();
                        // The server reports success with a state of "0"; any other value shows a
                        // failure toast and leaves the list unchanged.
                        if (!"0".equals(ParseContent.getExistWord(response, "state"))) {
                            MyToast.showMessage(activity, "删除失败", 200);
                            return;
                        }
                        // The deleted row is found by matching its id, not by del_position, so the
                        // first entry with that id is removed wherever it now sits in the list.
                        List<ArticleList> dataList = adapter.getList();
                        for (int i = 0; i < dataList.size(); i++) {
                            if (aid.equals(dataList.get(i).getId())) {
                                dataList.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * Requests one page of the user's articles. isLoadMore decides whether the results are
     * appended or replace the list, and which refresh indicator is stopped.
     */
    public void getArticleList(String userid, int curpage, final boolean isLoadMore) {

        Log.e("ARTICLE_LIST::::::", "http://203.0.113.10:8082/WaterCameras/article/getArticleList" + "?userid=" + userid + "&curpage=" + curpage);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "article/getArticleList")
                .addParams("userid", userid)
                .addParams("curpage", curpage + "")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // After a network error on load-more, the page increment is undone so the
                        // next load-more asks for the same page again.
                        if (isLoadMore) {
                            current_pager--;
                            mSwipeRefresh.finishRefreshLoadMore();
                        } else {
                            mSwipeRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("ARTICLE_LIST::::::", response);
                        try {
                            // The indicator is stopped before parsing, so it also stops when
                            // getData throws. Load-more appends the parsed items, while a refresh
                            // clears the adapter and sets the new page.
                            if (isLoadMore) {
                                mSwipeRefresh.finishRefreshLoadMore();
                                adapter.addMoreList(getData(response, isLoadMore));
                            } else {
                                mSwipeRefresh.finishRefresh();
                                List<ArticleList> list = getData(response, isLoadMore);
                                adapter.clear();
                                adapter.setList(list);
                            }
                        } catch (JSONException e) {
                            // If the response cannot be parsed, a load-more steps the page back
                            // and a server error toast is shown, and the items already shown stay
                            // as they were.
                            e.printStackTrace();
                            if (isLoadMore) {
                                current_pager--;
                            }
                            MyToast.showMessage(activity, "服务器异常", 200);
                        }
                    }

                });
    }

    /**
     * Turns each element of the "list" array into an ArticleList, copying id, title and imgurl,
     * and storing addtime as the time. A missing key in any element throws JSONException and
     * discards the whole page. An empty array during load-more steps current_pager back, so an
     * empty page never advances the counter.
     */
    public List<ArticleList> getData(String jsonStr, boolean isLoadMore) throws JSONException {
        List<ArticleList> dataList = new ArrayList<>();
        JSONObject jo = new JSONObject(jsonStr);
        JSONArray array = jo.getJSONArray("list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                ArticleList list = new ArticleList();
                list.setId(object.getString("id"));
                list.setTitle(object.getString("title"));
                list.setImgurl(object.getString("imgurl"));
                list.setTime(object.getString("addtime"));

                dataList.add(list);
            }
        } else {
            if (isLoadMore) {
                current_pager--;
            }
        }

        return dataList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                close();
                break;

            // The album picker gets the flag "ArticleMade", so AlbumActivity sends the chosen
            // photos on to EditArticleActivity.
            case R.id.rlyt_add:
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("flag", "ArticleMade");
                ActivityUtil.switchTo(activity, AlbumActivity.class, map);
                break;
        }
    }

    @Override
    public void receiver(Intent intent) {
        super.receiver(intent);
        current_pager = 1;
        getArticleList(mUserInfo.getUserId(), current_pager, false);
    }
}
