/*
 * Builds the app's home screen: a title bar, an auto-turning advert banner loaded from the server,
 * and a three-column grid of six feature tiles that each open another screen. The base fragment's
 * lifecycle drives it. initData creates the empty advert list, initView binds the views, and
 * setData sets up the title bar, starts the advert request and builds the grid. When the advert
 * response arrives, the same JSON data array is read twice, in the same order: once into
 * per-advert title and url maps kept in ad_list, and once into image URLs for the banner pages. A
 * banner page click therefore finds its advert by position, and a tile click picks an action by
 * its position.
 */
package com.brabeno.watermarkcamera.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.yixia.camera.demo.ui.record.MediaRecorderActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.AlbumActivity;
import com.brabeno.watermarkcamera.activity.MaterialLibraryActivity;
import com.brabeno.watermarkcamera.activity.MyselfActivity;
import com.brabeno.watermarkcamera.activity.WebActivity;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.bean.Category;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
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

public class CameraFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnItemClickListener {

    public static final String CAMERA_ACTION = "camera_return_path";

    public CameraFragment() {
    }

    private ConvenientBanner convenientBanner;
    private RecyclerView mRecyclerView;
    private CanRVAdapter adapter;

    private TextView tv_title;
    private RelativeLayout back, save;
    private ImageView img_left;
    /**
     * One map per advert with the keys article_id, title and url, in the server's order.
     * onItemClick indexes it by banner page position, so it must stay aligned with the image list
     * passed to setConvenientBanner. Each advert response replaces the whole list rather than
     * appending to it.
     */
    private List<HashMap<String, String>> ad_list;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here so that onItemClick has a list to read before any advert response arrives.
        ad_list = new ArrayList<>();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        back = (RelativeLayout) view.findViewById(R.id.back);
        save = (RelativeLayout) view.findViewById(R.id.save);
        img_left = (ImageView) view.findViewById(R.id.img_left);
    }

    @Override
    protected void setData() {
        super.setData();

        tv_title.setText("微商达人相机");
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        back.setVisibility(View.VISIBLE);
        // Registering this fragment routes the left button's clicks to onClick, which opens
        // MyselfActivity.
        back.setOnClickListener(this);
        img_left.setImageResource(R.mipmap.ic_myself);
        ((TextView) back.findViewById(R.id.tv_left)).setText("我的");
        // The right-hand title button has no role on this screen, so it is hidden.
        save.setVisibility(View.GONE);

        // The request is asynchronous, so the banner stays empty until a response arrives, and
        // stays that way if the request fails.
        getAd();      //首页广告

        // Builds the grid synchronously and fills it with the six fixed tiles through setAdapter.
        setRecyclerView();

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                ActivityUtil.switchTo(activity, MyselfActivity.class);
                break;
        }
    }

    /**
     * Replaces the banner's pages with one NetworkImageHolderView per image URL, adds the
     * two-state dot indicator, and makes this fragment the click listener. It then applies the
     * page transition. It is called from the network callback once per advert response.
     */
    public void setConvenientBanner(List<String> localImages) {
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, localImages)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setOnItemClickListener(this);

        setConvenientBannerType();

    }

    /**
     * Loads the page transformer class by reflection, using its simple name inside the transforms
     * library package, so changing transforemerName to another class there switches the effect. A
     * name that doesn't resolve or can't be instantiated is only logged, and the banner keeps its
     * default transition.
     */
    public void setConvenientBannerType() {

        //设置翻页的效果
        String transforemerName = "DepthPageTransformer";
        try {
            Class<?> transforemerCls = Class.forName("com.ToxicBakery.viewpager.transforms." + transforemerName);
            ABaseTransformer transforemer = (ABaseTransformer) transforemerCls.newInstance();
            convenientBanner.getViewPager().setPageTransformer(true, transforemer);


            //StackTransformer需要调整滑动速度
            if (transforemerName.equals("StackTransformer")) {
                convenientBanner.setScrollDuration(1200);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three columns, so the six tiles make two rows. Tile images come from each Category, and
     * labels come from the categories string array by position, so that array needs at least as
     * many entries as there are tiles.
     */
    public void setRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CanRVAdapter<Category>(mRecyclerView, R.layout.item_category) {

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

            }

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Category model) {

                viewHelper.setImageResource(R.id.img, model.getResId());
                // The label is looked up by adapter position rather than stored in Category, so
                // the nth array entry names the nth tile added in setAdapter.
                viewHelper.setText(R.id.tv_name, getResources().getStringArray(R.array.categories)[position]);
            }
        };

        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public boolean onItemChildLongClick(View view, int position) {
                return super.onItemChildLongClick(view, position);
            }

            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                super.onRVItemClick(parent, itemView, position);
                // Positions follow the order of the tiles added in setAdapter, from btn_camera
                // through btn_bulletin. Reordering that list changes which action each tile
                // triggers.
                switch (position) {
                    case 0:

                        camera(getDefaultPath());

                        break;

                    case 1: //批量处理
                        // AlbumActivity gets a flag entry that tells it which mode to run. Tile 2
                        // opens the same screen with a different flag.
                        Map map = new HashMap();
                        map.put("flag", "BatchProcesse");
                        ActivityUtil.switchTo(activity, AlbumActivity.class, map);
                        break;

                    case 2:
                        Map map2 = new HashMap();
                        map2.put("flag", "jigsaw");
                        ActivityUtil.switchTo(activity, AlbumActivity.class, map2);
                        break;

                    case 3:
                        ActivityUtil.switchTo(activity, MaterialLibraryActivity.class);
                        break;

                    case 4:
                        ActivityUtil.switchTo(activity, MediaRecorderActivity.class);
                        break;

                    case 5:

                        // Fetches the announcement URL from the server before opening it, so
                        // unlike the other tiles this one navigates asynchronously.
                        getGonggao();

                        break;
                }
            }

            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
            }
        });

        // Must come after the adapter is created above, because setAdapter writes into that field.
        setAdapter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * The banner page position indexes ad_list, which was built from the same data array as the
     * page images. An advert whose url is null or empty is ignored; any other opens WebActivity
     * with its title and url. For example, clicking the third page reads ad_list.get(2).
     */
    @Override
    public void onItemClick(int position) {
        //广告点击
        String ad_url = ad_list.get(position).get("url");
        if (ad_url == null || "".equals(ad_url)) {
        } else {
            Map map = new HashMap();
            // Appending "" turns a missing title into the text "null" instead of a null value.
            map.put("title", ad_list.get(position).get("title") + "");
            map.put("url", ad_url);
            ActivityUtil.switchTo(activity, WebActivity.class, map);
        }
    }

    /**
     * 开始自动翻页
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000);
    }

    /**
     * 停止自动翻页
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }


    /**
     * Six tiles in a fixed order. Each index here is both the position that onRVItemClick switches
     * on and the index into the categories label array.
     */
    public void setAdapter() {

        List<Category> list = new ArrayList<>();
        Category category = new Category();
        category.setResId(R.mipmap.btn_camera);
        list.add(category);

        // A new object each time. Reusing one would add the same Category six times, and every
        // tile would show the last image.
        category = new Category();
        category.setResId(R.mipmap.btn_batch);
        list.add(category);

        category = new Category();
        category.setResId(R.mipmap.btn_poster);
        list.add(category);

        category = new Category();
        category.setResId(R.mipmap.btn_material);
        list.add(category);


        category = new Category();
        category.setResId(R.mipmap.btn_video);
        list.add(category);

        category = new Category();
        category.setResId(R.mipmap.btn_bulletin);
        list.add(category);

        adapter.setList(list);

    }

    /**
     * Posts to the advert endpoint under BASE_URL. On success it parses the response into ad_list
     * and the banner images. onError is empty, so a failed request leaves the banner as it was.
     */
    public void getAd() {
        Log.e("ADVERT_LIST:::", "http://203.0.113.10:8082/WaterCameras/promotioin/getAdvertList");
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "promotioin/getAdvertList")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("ADVERT_LIST::::", response);
                        try {

                            // Assigned before setConvenientBanner, so the list that a page click
                            // reads matches the pages being shown. A JSONException from either
                            // parse is only logged, and the banner is not updated.
                            ad_list = getADIds(response);

                            setConvenientBanner(getData(response));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }
                });

    }

    /**
     * Expects a top-level object with a data array whose elements each have article_id, title and
     * url. A missing key or data array throws JSONException. For example, a data array of two
     * objects gives two maps in the same order.
     */
    public List<HashMap<String, String>> getADIds(String src) throws JSONException {
        List<HashMap<String, String>> list = new ArrayList<>();

        JSONObject js_all = new JSONObject(src);
        JSONArray js = js_all.getJSONArray("data");
        if (js != null) {
            for (int i = 0; i < js.length(); i++) {
                JSONObject jo = js.getJSONObject(i);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("article_id", jo.getString("article_id"));
                hashMap.put("title", jo.getString("title"));
                hashMap.put("url", jo.getString("url"));
                list.add(hashMap);
            }
        }

        return list;
    }

    /**
     * Reads the same data array but keeps only each element's image, prefixed with
     * BASE_PICTURE_URL to form a full URL. For example, an image value of a.jpg becomes
     * BASE_PICTURE_URL followed by a.jpg.
     */
    public List<String> getData(String src) throws JSONException {
        List<String> list = new ArrayList<>();

        JSONObject js_all = new JSONObject(src);
        JSONArray js = js_all.getJSONArray("data");
        if (js != null) {
            for (int i = 0; i < js.length(); i++) {
                JSONObject jo = js.getJSONObject(i);
                list.add(DataConstants.BASE_PICTURE_URL + jo.getString("image"));
            }
        }

        return list;
    }

    /**
     * 广告位
     */
    public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        /**
         * One view per holder. createView stores it so that UpdateUI can load into it, so
         * createView must run before UpdateUI on the same holder.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //用代码创建翻页的ImageView
            imageView = new ImageView(context);
            // FIT_XY stretches to fill the view, but the centerCrop in UpdateUI first crops the
            // bitmap to the view's proportions, so images are not distorted.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads through the fragment's activity rather than the passed context, which ties the
            // Glide request to that activity's lifecycle.
            Glide.with(activity).load(data).centerCrop().into(imageView);
        }
    }

    /**
     * Shows a wait dialog while the request runs and dismisses it on either outcome. On success it
     * opens WebActivity with the string that ParseContent.getExistWord returns for the data key as
     * the url. On error nothing opens.
     */
    public void getGonggao() {
        Log.e("SEARCH_ANNOUNCEMENT:::", "http://203.0.113.10:8082/WaterCameras/promotioin/announcementlist");
        // Declared final so that the anonymous callback can show and dismiss it.
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()
                .url(DataConstants.BASE_URL + "promotioin/announcementlist")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("SEARCH_ANNOUNCEMENT::::", response);
                        String url = ParseContent.getExistWord(response, "data");

                        Map map3 = new HashMap();
                        map3.put("title", "公告");
                        map3.put("url", url);
                        ActivityUtil.switchTo(activity, WebActivity.class, map3);

                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Shown in onBefore, so the dialog appears only once the request starts.
                        loading.show();
                    }
                });
    }

}
