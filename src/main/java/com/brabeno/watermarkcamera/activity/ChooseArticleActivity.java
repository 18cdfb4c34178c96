/*
 * Lists the user's articles page by page from the server, lets the user pick one, then opens a web
 * preview that carries that article plus advert details taken from the launching intent.
 * Pull-to-refresh reloads page 1 and replaces the list, while load-more asks for the next page and
 * appends it. selected_state holds one 0/1 flag per loaded article in the same order as the
 * adapter list, and current_index names the chosen row or is -1. getArticleList makes the network
 * call, getData parses the reply and grows selected_state, and onClick reads the selection.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Context;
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

public class ChooseArticleActivity extends BaseActivity {

    private TextView tv_title, tv_right;
    private MaterialRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private CanRVAdapter adapter;
    private UserInfo mUserInfo;
    /**
     * One entry per adapter row, in the same order: getData appends a 0 for each parsed article,
     * and a refresh clears it together with the adapter, so position i here describes row i.
     */
    private List<Integer> selected_state;
    /**
     * Index of the selected row in the adapter list; -1 means nothing is chosen, which the save
     * button checks.
     */
    private int current_index = -1;
    /**
     * Last page requested. It is raised before a load-more request and lowered again if that page
     * fails, cannot be parsed or comes back empty, so the next load-more asks for the same page
     * number.
     */
    private int current_pager = 1;

    @Override
    protected void initData() {
        super.initData();
        // Must be set before setData runs, since setRecyclerView fetches the first page with this
        // user's id.
        mUserInfo = UserInfo.getDefaultInstant(AppContext.getApp());
        selected_state = new ArrayList<>();
        filter("update_advert_data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_choose_article;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        mSwipeRefresh = (MaterialRefreshLayout) findViewById(R.id.mSwipeRefresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("我的文章");
        tv_right.setText("预览");
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        setRecyclerView();
        setSwipeRefresh();
    }

    public void setSwipeRefresh() {
        mSwipeRefresh.setLoadMore(true);
        mSwipeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts at page 1; the response handler then clears the list and the
                // selection before filling it.
                current_pager = 1;
                getArticleList(mUserInfo.getUserId(), current_pager, false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // The page is advanced first, and onError, onResponse or getData step it back if
                // the page yields nothing; for example, a failed page 3 returns current_pager to
                // 2.
                current_pager = current_pager + 1;
                getArticleList(mUserInfo.getUserId(), current_pager, true);
            }
        });
    }

    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CanRVAdapter<ArticleList>(mRecyclerView, R.layout.item_article_made) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, ArticleList article) {
                // The image URL is the server picture base plus the article's relative imgurl; a
                // failed load shows the text-article placeholder.
                Glide.with(context).load(DataConstants.BASE_PICTURE_URL + article.getImgurl()).fitCenter().error(R.mipmap.ic_article_text).into(viewHelper.getImageView(R.id.img));
                viewHelper.setText(R.id.tv_top, article.getTitle());
                viewHelper.setText(R.id.tv_time, article.getTime());
                viewHelper.setVisibility(R.id.img_selected, View.VISIBLE);
                // The check mark follows selected_state, so the flag list needs an entry for every
                // bound position.
                if (selected_state.get(position) == 1) {
                    viewHelper.setImageResource(R.id.img_selected, R.mipmap.ic_require_selected);
                } else {
                    viewHelper.setImageResource(R.id.img_selected, R.mipmap.ic_require_selected_off);
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);
            }
        };
        mRecyclerView.setAdapter(adapter);
        // The first page is requested only after the adapter is attached, because the response
        // callback writes into adapter.
        getArticleList(mUserInfo.getUserId(), current_pager, false);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View mView, int mPosition) {
                super.onItemChildClick(mView, mPosition);
                current_index = mPosition;
                // Single choice: the tapped row becomes 1 and every other row 0, then the whole
                // list is redrawn so the previous check mark disappears.
                for (int i = 0; i < selected_state.size(); i++) {
                    if (i == mPosition) {
                        selected_state.set(mPosition, 1);
                    } else {
                        selected_state.set(i, 0);
                    }
                }
                adapter.notifyDataSetChanged();


            }
        });
    }


    public void getArticleList(String userid, int curpage, final boolean isLoadMore) {
        // Logs the request with its query parameters; the request actually sent below is a POST to
        // DataConstants.BASE_URL with the same userid and curpage.
        Log.e("ARTICLE_LIST::::::", "http://203.0.113.10:8082/WaterCameras/article/getArticleList" + "?userid=" + userid + "&curpage=" + curpage);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "article/getArticleList")
                .addParams("userid", userid)
                .addParams("curpage", curpage + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load-more undoes the page increment so the next attempt asks
                        // for the same page; each branch stops only the spinner it started.
                        if (isLoadMore) {
                            current_pager = current_pager - 1;
                            mSwipeRefresh.finishRefreshLoadMore();
                        } else {
                            mSwipeRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("ARTICLE_LIST::::::", response);
                        try {
                            // Load-more appends the new page, and getData appends matching 0
                            // flags. A refresh first empties the adapter, the flags and the
                            // selection so they stay aligned with the fresh page.
                            if (isLoadMore) {
                                mSwipeRefresh.finishRefreshLoadMore();
                                adapter.addMoreList(getData(response, isLoadMore));
                            } else {
                                mSwipeRefresh.finishRefresh();
                                adapter.clear();
                                selected_state.clear();
                                current_index = -1;
                                adapter.setList(getData(response, isLoadMore));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Parses response as an object whose "list" array holds articles with id, title, imgurl and
     * addtime, storing addtime as the item's time. Each parsed article also appends an unselected
     * flag to selected_state, so this call changes selection state. An empty array during
     * load-more lowers current_pager; for example, asking for page 4 past the end leaves it at 3.
     * A missing key throws JSONException to the caller.
     */
    public List<ArticleList> getData(String response, boolean isLoadMore) throws JSONException {
        List<ArticleList> result = new ArrayList<>();
        JSONObject jo = new JSONObject(response);
        JSONArray ja = jo.getJSONArray("list");
        if (ja == null || ja.length() <= 0) {
            if (isLoadMore) {
                current_pager--;
            }
        } else {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject object = ja.getJSONObject(i);
                ArticleList item = new ArticleList();
                item.setId(object.getString("id"));
                item.setTitle(object.getString("title"));
                item.setImgurl(object.getString("imgurl"));
                item.setTime(object.getString("addtime"));
                result.add(item);
                selected_state.add(0);
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                close();
                break;
            case R.id.save:
                // current_index stays -1 until a row is tapped and is reset by every refresh, so
                // the user must pick a row first.
                if (current_index == -1) {
                    MyToast.showMessage(activity, "请选择文章", 200);
                } else {
                    // 跳转到网页
                    List<ArticleList> list = adapter.getList();
                    Map<String, String> data = new HashMap<>();
                    data.put("flag", "advert");
                    data.put("title", list.get(current_index).getTitle());
                    data.put("article_id", list.get(current_index).getId());
                    // These advert fields are not used here; they are copied from the launching
                    // intent to WebActivity.
                    data.put("imgurl", getIntent().getStringExtra("imgurl"));
                    data.put("advert_role_id", getIntent().getStringExtra("advert_role_id"));
                    data.put("payHour", getIntent().getStringExtra("payHour"));
                    data.put("money", getIntent().getStringExtra("money"));
                    // Preview page URL; for example, an article with id 42 gives BASE_URL +
                    // "static/view/index.html?id=42".
                    data.put("url", DataConstants.BASE_URL + "static/view/index.html" + "?id=" + list.get(current_index).getId());
                    ActivityUtil.switchTo(activity, WebActivity.class, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiver(Intent intent) {
        super.receiver(intent);
        close();
    }
}
