/*
 * Shows the user's advert application records page by page. getRecord posts the user id and the
 * current page. The reply either signals an error to the LoadMoreListView, or has addRecords
 * append rows to mList, which the SimpleAdapter reads by reference. The first request from
 * onCreate and the later scroll requests share this one path; the page counter advances only when
 * a page brought rows.
 */
package com.brabeno.watermarkcamera.zl.core.ad.history;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.widght.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
我的广告：申请记录
 */
public class AdvertApplyHistoryAct extends AppCompatActivity implements LoadMoreListView.LoadMoreListener {

    private LoadMoreListView mListView;
    private SimpleAdapter mAdapter;
    private List<Map<String, String>> mList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; advanced only after a page returned at least one
     * record.
     */
    private int current_pager = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_advert_history);

        ((TextView) findViewById(R.id.tv_title)).setText("我的广告");
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (LoadMoreListView) findViewById(R.id.list);
        // Each row map fills the two text lines of the built-in two-line layout, "title" on top
        // and "info" below.
        mAdapter = new SimpleAdapter(this, mList, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);
        mListView.setLoadMoreListener(this);

        getRecord();
    }

    @Override
    public void onLoadMore() {
        getRecord();
    }

    public void getRecord() {
        String userid = UserInfo.getDefaultInstant(this).getUserId();
        OkHttpUtils.post().url(DataConstants.USER_ADVERT_RECORD)
                .addParams("userid", userid)
                .addParams("curpage", String.valueOf(current_pager))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mListView.loadError();
            }

            @Override
            public void onResponse(String response) {
                Log.e("USER_ADVERT_RECORD::::::", response);
                String state = ParseContent.getExistWord(response, "state");
                if ("2".equals(state)) {
                    MyToast.showMessage(AdvertApplyHistoryAct.this, "服务器异常", 200);
                    mListView.loadError();
                    return;
                }
                // Only state "0" is parsed; "1" or any other value counts as zero records, which
                // ends loading and, when the list is empty, shows the no-data toast.
                int count = "0".equals(state) ? addRecords(response) : 0;
                if (count > 0) {
                    current_pager++;
                } else if (mList.isEmpty()) {
                    MyToast.showMessage(AdvertApplyHistoryAct.this, "暂无数据", 200);
                }
                mAdapter.notifyDataSetChanged();
                // Zero records tells the list there is nothing more to load.
                mListView.setHasMoreData(count > 0);
            }
        });
    }

    private int addRecords(String json) {
        try {
            JSONArray array = new JSONArray(ParseContent.getExistWord(json, "data"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.getJSONObject(i);
                String state = ob.getString("state");
                Map<String, String> map = new HashMap<>();
                map.put("title", ob.getString("role_explain"));
                // For title "A", payHour "2", money "10", state "1" and addtime "t", the line is
                // "A  2小时  10元  投放中  t"; any state other than "0" and "1" shows 已结束.
                map.put("info", ob.getString("title") + "  " + ob.getString("payHour") + "小时  " + ob.getString("money") + "元  "
                        + ("0".equals(state) ? "审核中" : "1".equals(state) ? "投放中" : "已结束") + "  " + ob.getString("addtime"));
                mList.add(map);
            }
            // Reports how many records this page had; a JSON error returns 0, so the page is not
            // advanced.
            return array.length();
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
