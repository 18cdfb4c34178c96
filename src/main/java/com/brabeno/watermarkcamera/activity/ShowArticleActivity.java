package com.brabeno.watermarkcamera.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanRVAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Article;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Previews an article made of text and image blocks passed in the intent. Publishing uploads the
 * images first, then posts the article with the returned URLs.
 */
public class ShowArticleActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_right;
    private RecyclerView mRecyclerView;

    private List<Article> all;
    private UserInfo mUserInfo;

    @Override
    protected void initData() {
        super.initData();
        mUserInfo = UserInfo.getDefaultInstant(AppContext.getApp());
        // The intent must carry extras with a Serializable List<Article> under "all". The "title"
        // string extra is read later for the header and the post.
        all = (List<Article>) getIntent().getExtras().getSerializable("all");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_show_article;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("分享");
        tv_right.setText("发布");
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        setRecyclerView();
    }

    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        CanRVAdapter<Article> adapter
                = new CanRVAdapter<Article>(mRecyclerView, R.layout.item_show_article) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Article item) {
                // An empty path marks a text-only block. Otherwise the path is a local file, the
                // same one uploaded in sendPicture.
                if ("".equals(item.getPath())) {
                    viewHelper.setVisibility(R.id.img, View.GONE);
                } else {
                    viewHelper.setVisibility(R.id.img, View.VISIBLE);
                    Glide.with(context)
                            .load(item.getPath())
                            .fitCenter()
                            .into(viewHelper.getImageView(R.id.img));
                }

                if ("".equals(item.getContent())) {
                    viewHelper.setVisibility(R.id.tv_content, View.GONE);
                } else {
                    viewHelper.setText(R.id.tv_content, item.getContent());
                    viewHelper.setVisibility(R.id.tv_content, View.VISIBLE);
                    setWordType(viewHelper.getTextView(R.id.tv_content), item);
                }


                viewHelper.setText(R.id.tv_top, getIntent().getStringExtra("title"));
                viewHelper.setText(R.id.tv_time, "2016-07-09");
                viewHelper.setText(R.id.tv_user_name, "测试用户");
                viewHelper.setText(R.id.tv_read_count, "阅读 0");


                // The header row is shown only on the first item, so the list reads as a single
                // article.
                if (position == 0) {
                    viewHelper.setVisibility(R.id.llyt_top,View.VISIBLE);
                }else{
                    viewHelper.setVisibility(R.id.llyt_top,View.GONE);
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.tv_content);

            }
        };

        mRecyclerView.setAdapter(adapter);

        adapter.setList(all);
    }

    /**
     * Every branch sets both states because recycled rows would otherwise keep the previous
     * block's style. A non-zero flag means bold, 20sp, or centred; zero means regular, 14sp, or
     * left.
     */
    public void setWordType(TextView tv, Article article) {

        if (article.getCurrent_color_index() != 0) {
            // Colour index 0 means black; any other index selects from DataConstants.Colors.
            tv.setTextColor(DataConstants.Colors[article.getCurrent_color_index()]);
        } else {
            tv.setTextColor(Color.BLACK);
        }

        if (article.getIsBold() != 0) {
            TextPaint paint = tv.getPaint();
            paint.setFakeBoldText(true);
        } else {
            TextPaint paint = tv.getPaint();
            paint.setFakeBoldText(false);
        }

        if (article.getIsSize() != 0) {
            tv.setTextSize(20);
        } else {
            tv.setTextSize(14);
        }

        if (article.getIsFrom() != 0) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            tv.setGravity(Gravity.LEFT);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                close();
                break;
            case R.id.save:
                sendPicture();
                break;

            default:
                break;
        }
    }

    //上传图片
    public void sendPicture() {
        String url = DataConstants.BASE_URL + "article/upload";
        // LinkedHashMap keeps insertion order, so files upload in block order. Keys use the block
        // index, such as "3.png", and text-only blocks are skipped, so the keys can have gaps.
        Map<String, File> map = new LinkedHashMap<String, File>();
        for (int i = 0; i < all.size(); i++) {
            if (!"".equals(all.get(i).getPath())) {
                map.put(i + ".png", new File(all.get(i).getPath()));
            }
        }
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("folder", "img")
                .files("files", map)//多个文件
                .build()
                .execute(new StringCallback() {

                             @Override
                             public void onBefore(Request request) {
                                 super.onBefore(request);
                                 loading.show();
                             }

                             @Override
                             public void onError(Call call, Exception e) {
                                 loading.dismiss();
                                 MyToast.showMessage(activity, "网络错误", 200);
                             }

                             @Override
                             public void onResponse(String s) {
                                 Log.e("UP_PIC::::::", s);
                                 loading.dismiss();
                                 String imgurl = ParseContent.getExistWord(s, "imgurl");
                                 // The server returns comma-separated URLs in upload order, and
                                 // the first becomes the cover image. An empty imgurl splits to
                                 // one empty string.
                                 String[] paths = imgurl.split(",");
                                 JSONObject ob = new JSONObject();
                                 try {
                                     ob.put("list", getDataString(paths));
                                     // The article is posted only after the upload responds, so
                                     // the two requests always run in sequence.
                                     sendArticle(mUserInfo.getUserId(), getIntent().getStringExtra("title"), paths[0], ob.toString());

                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    public void sendArticle(String userid, String title, String imgurl, String data) {

        Log.e("ADD_ARTICLE::::::", "http://203.0.113.10:8082/WaterCameras/article/addArticle" + "?userid=" + userid + "&title=" + title + "&imgurl=" + imgurl + "&data=" + data);
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "article/addArticle")
                .addParams("userid", userid)
                .addParams("title", title)
                .addParams("imgurl", imgurl)
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {

                             @Override
                             public void onBefore(Request request) {
                                 super.onBefore(request);
                                 loading.show();
                             }

                             @Override
                             public void onError(Call call, Exception e) {
                                 loading.dismiss();
                                 MyToast.showMessage(activity, "网络错误", 200);
                             }

                             @Override
                             public void onResponse(String s) {
                                 loading.dismiss();
                                 Log.e("ADD_ARTICLE::::::", s);
                                 String state = ParseContent.getExistWord(s, "state");
                                 if ("0".equals(state)) {
                                     // The broadcast lets other screens refresh their article
                                     // lists before this one closes.
                                     sendBroad("update_article_made");
                                     MyToast.showMessage(activity, "发布成功", 200);
                                     close();
                                 } else {
                                     MyToast.showMessage(activity, "发布失败", 200);
                                 }
                             }
                         }
                );


    }

    /**
     * Builds one JSON object per block. Uploaded URLs are handed out in order to blocks with a
     * non-empty path. For example, blocks [image, text, image] with paths [u1, u2] give urls u1,
     * "", u2. Image blocks beyond the returned URLs get "" and type "1".
     */
    public String getDataString(String[] paths) throws JSONException {
        JSONArray array_list = new JSONArray();
        int next_path = 0;// 只上传了图片，返回的地址依次对应图片
        for (int i = 0; i < all.size(); i++) {
            JSONObject ob = new JSONObject();
            String url = "".equals(all.get(i).getPath()) || next_path >= paths.length ? "" : paths[next_path++];
            //1  文字   2图片
            if(url==null||"".equals(url)){
                ob.put("type","1");
            }else{
                ob.put("type", "2");
            }
            ob.put("url", url);
            ob.put("content", all.get(i).getContent());
            ob.put("time", "");
            ob.put("orderid", "1");
            // Produces, for example, "bold=1,center=0,size=0,color=" followed by the RBG entry.
            // The same colour index reads both Colors and RBG, so the two arrays must line up.
            String style = "bold=" + all.get(i).getIsBold() + "," + "center=" + all.get(i).getIsFrom() + "," + "size=" + all.get(i).getIsSize() + "," + "color=" + DataConstants.RBG[all.get(i).getCurrent_color_index()];
            ob.put("style", style);
            array_list.put(ob);

        }
        return array_list.toString();
    }
}
