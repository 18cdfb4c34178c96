/*
 * Lets the user pick a logo from bitmaps loaded out of an assets folder and puts the chosen bitmap
 * into two ImageViews at once. The views are passed in only through getInstance and its matching
 * constructor, so an instance made with the no-arg constructor has no views to update. setData
 * builds a seven-column grid of the loaded bitmaps, and a click copies the selected bitmap to both
 * views.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.utils.FileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class EditWordIconFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private ImageView img_logo;
    private ImageView img_water_mark_logo;

    public static EditWordIconFragment getInstance(ImageView img_logo, ImageView img_water_mark_logo) {
        return new EditWordIconFragment(img_logo, img_water_mark_logo);
    }

    /**
     * Android uses this no-arg constructor when it recreates a fragment. It leaves both image
     * views null.
     */
    public EditWordIconFragment() {
    }

    /**
     * Silences the lint check that warns about fragments with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public EditWordIconFragment(ImageView img_logo, ImageView img_water_mark_logo) {
        this.img_logo = img_logo;
        this.img_water_mark_logo = img_water_mark_logo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_icon;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();
        try {
            setRecyclerView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 设置recyclerView
     */
    public void setRecyclerView() throws IOException {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 7);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        final CanRVAdapter adapter = new CanRVAdapter<HashMap<String, Object>>(mRecyclerView, R.layout.dialog_item_chance_icon) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, HashMap<String, Object> model) {
                // Each item is a map that keeps its image under the key "bitmap", and the cell
                // shows that bitmap directly.
                Bitmap bitmap = (Bitmap) model.get("bitmap");
                viewHelper.setImageBitmap(R.id.img, bitmap);


            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.img);
            }

        };
        mRecyclerView.setAdapter(adapter);
        List<HashMap<String, Object>> mDatas = FileUtils.getAssetsPicList(activity, "icon_tempalite");
        adapter.setList(mDatas);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);

                // Reads the item back from the adapter, so the same bitmap shown in the cell goes
                // to both image views.
                HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(position);
                Bitmap bitmap = (Bitmap) map.get("bitmap");
                img_logo.setImageBitmap(bitmap);
                img_water_mark_logo.setImageBitmap(bitmap);

            }
        });
    }
}
