/*
 * Shows the list of advert placement options that a logged-in user can apply for. getAdvert posts
 * the user id to the promotion endpoint, reads a state code and the user's gold balance from the
 * JSON reply, and then builds the AdvertApplyAdapter on the first successful load or refreshes the
 * existing one. The initial onCreate call, pull-to-refresh and any broadcast carrying Action all
 * reload through getAdvert. Tapping a row or the notice view calls showDetail, which fetches a
 * page URL and opens it in WebActivity under the given title.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.WebActivity;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.app.UserState;
import com.brabeno.watermarkcamera.zl.bean.Advert;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.brabeno.watermarkcamera.zl.utils.ToastUtil;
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

/*
申请投放列表界面
 */
public class AdvertApplyActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AdvertApplyActivity";
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private AdvertApplyAdapter mAdvertListAdapter;

    /**
     * Checks login first: without one it shows a hint and switches to LoginActivity instead of
     * opening this screen. The context is cast to Activity for that switch, so callers must pass
     * an Activity.
     */
    public static void start(Context context) {
        if (!UserState.isLogin()) {
            ToastUtil.showLoginHint();
            ActivityUtil.switchTo(((Activity) context), LoginActivity.class);
            return;
        }

        Intent starter = new Intent(context, AdvertApplyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_advert_apply);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.text_purple);
        // A swipe calls onRefresh, which reloads through getAdvert; both callbacks of getAdvert
        // turn the spinner off again.
        mRefreshLayout.setOnRefreshListener(this);

        mListView = (ListView) findViewById(R.id.list);
        // Row taps reach onItemClick, which reads mAdvertListAdapter; that adapter exists once the
        // first successful load has filled the list.
        mListView.setOnItemClickListener(this);

        findViewById(R.id.tv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice view passes a fixed title, while the page URL still comes from the
                // server reply.
                showDetail("广告合作申请方法");
            }
        });


        getAdvert();

        // Lets other screens ask for a reload by broadcasting Action; this registration is paired
        // with unregisterReceiver in onDestroy.
        filter(Action);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onRefresh() {
        getAdvert();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's describe text, parsed from role_explain, becomes the web page title; every row
        // opens the URL returned by the same endpoint.
        showDetail(mAdvertListAdapter.getItem(position).getDescribe());
    }

    //内容
    public void getAdvert() {
        String userid = UserInfo.getDefaultInstant(this).getUserId();
        Log.e("GET_PROMOTION::::::", "http://203.0.113.10:8082/WaterCameras/promotioin/getpromotion" + "?userid=" + userid);
        // The loading dialog and the refresh spinner are cleared on both error and response, so
        // each exit path must keep both calls.
        final Dialog laoding = WaitDialog.loading(this);
        OkHttpUtils.post().url(DataConstants.BASE_URL + "promotioin/getpromotion").addParams("userid", userid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mRefreshLayout.setRefreshing(false);
                laoding.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("GET_PROMOTION::::::", response);
                //数据解析
                String state = ParseContent.getExistWord(response, "state");
                // Gold defaults to 0 when the reply has no data.gold; for a reply with data.gold
                // "25" the adapter receives 25.
                int gold = 0;
                if (ParseContent.isExistWord(response, "data", "gold")) {
                    gold = Integer.parseInt(ParseContent.getExistWord(response, "data", "gold"));
                }
                if ("0".equals(state)) {
                    // The first success creates the adapter with the parsed list and balance;
                    // later ones reuse it and set the new balance before refreshing, so the next
                    // exchange click reads the updated gold.
                    if (null == mAdvertListAdapter) {
                        mAdvertListAdapter = new AdvertApplyAdapter(AdvertApplyActivity.this, getSupportFragmentManager(), getAdvertList(response), gold);
                        mListView.setAdapter(mAdvertListAdapter);
                    } else {
                        mAdvertListAdapter.setUserprice(gold);
                        mAdvertListAdapter.refresh(getAdvertList(response));
                    }
                } else if ("1".equals(state)) {
                    MyToast.showMessage(AdvertApplyActivity.this, "暂无数据", 200);
                } else if ("2".equals(state)) {
                    MyToast.showMessage(AdvertApplyActivity.this, "服务器异常", 200);
                }
                mRefreshLayout.setRefreshing(false);
                laoding.dismiss();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }
        });
    }


    /**
     * Converts data.list into Advert objects, copying id, state, price and role_explain (as
     * describe). A JSONException at any element stops parsing and returns the items read before
     * it, possibly none.
     */
    public List<Advert> getAdvertList(String json) {
        List<Advert> list = new ArrayList<>();
        try {
            //解析结果集
            JSONArray array = new JSONArray(ParseContent.getExistWord(json, "data", "list"));
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ob = array.getJSONObject(i);
                    Advert advert = new Advert();
                    advert.setId(ob.getInt("id"));
                    advert.setState(ob.getString("state"));
                    advert.setId(ob.getInt("id"));
                    advert.setPrice(ob.getInt("price"));
                    advert.setDescribe(ob.getString("role_explain"));
                    list.add(advert);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Posts to the ad info endpoint with no parameters; on state "0" the data field is taken as a
     * URL and handed with the title to WebActivity through ActivityUtil's map. The loading dialog
     * is dismissed before navigating and on error.
     */
    public void showDetail(final String title) {
        Log.e("GET_AD_INFO::::::", "http://203.0.113.10:8082/WaterCameras/promotioin/getAdvertinfo");
        final Dialog loading = WaitDialog.loading(this);
        OkHttpUtils.post().url(DataConstants.BASE_URL + "promotioin/getAdvertinfo").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loading.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("GET_AD_INFO::::::", response);
                loading.dismiss();
                //数据解析
                String state = ParseContent.getExistWord(response, "state");
                if ("0".equals(state)) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", title);
                    map.put("url", ParseContent.getExistWord(response, "data"));
                    ActivityUtil.switchTo(AdvertApplyActivity.this, WebActivity.class, map);
                } else if ("1".equals(state)) {
                    MyToast.showMessage(AdvertApplyActivity.this, "暂无数据", 200);
                } else if ("2".equals(state)) {
                    MyToast.showMessage(AdvertApplyActivity.this, "服务器异常", 200);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shows the loading dialog as the request is about to start.
                loading.show();
            }
        });


    }


    //广播操作区
    public static final String Action="update_advert_data";
    private MyReceiver myReceiver;
    public void filter(String Action){
        IntentFilter filter=new IntentFilter();
        filter.addAction(Action);
        myReceiver=new MyReceiver();
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // myReceiver stays null only if onCreate never reached filter, in which case there is
        // nothing to unregister.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * The intent's contents are ignored; every matching broadcast reloads the full list.
     */
    public void receiver(Intent intent){
        getAdvert();
    }

    class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            receiver(intent);
        }
    }

}
