/*
 * Lets the user pick photos from a list passed in through the "photos" extra and returns the
 * chosen ones to the caller. The "flag" extra sets Max, the most photos that can be picked.
 * state_list runs parallel to photos, one 0/1 entry per photo, and is the only selection state:
 * the grid reads it to draw check marks, the horizontal strip is rebuilt from it, and both click
 * listeners write to it. Start sends the selected Photo list back with RESULT_OK; in jigsaw mode
 * it needs at least two.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_selected_count;
    private TextView tv_start;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewSelected;


    private List<Photo> photos;
    private CanRVAdapter adapter_photo;
    private CanRVAdapter adapter_selected;

    private List<Integer> state_list;
    /**
     * Stays 0 for an unknown flag, or for EditArticle with an isEditPicMore other than "1" or "0";
     * then the count check in the grid listener (0 >= 0) refuses every selection.
     */
    private int Max = 0;
    private String flag = "";
    /**
     * Read from the launching intent and returned with the result unchanged, so the caller knows
     * which edit mode it asked for.
     */
    private String isEditPicMore = "";


    @Override
    protected int getLayoutId() {
        return R.layout.acty_photo;
    }

    @Override
    protected void initData() {
        super.initData();

        flag = getIntent().getStringExtra("flag");
        isEditPicMore = getIntent().getStringExtra("isEditPicMore");
        // ArticleMade, BatchProcesse and multi-picture EditArticle allow up to 100, jigsaw 3, and
        // the single-picture cases 1.
        if ("ArticleMade".equals(flag)) {
            Max = 100;
        } else if ("BatchProcesse".equals(flag)) {
            Max = 100;
        } else if ("jigsaw".equals(flag)) {
            Max = 3;
        } else if ("water_mark_library".equals(flag)) {
            Max = 1;
        } else if ("UpLoadCover".equals(flag)) {
            Max = 1;
        } else if ("EditArticle".equals(flag)) {
            //编辑文章，图片一张 或多张 取决于编辑文章中的情况
            if ("1".equals(isEditPicMore)) {
                Max = 100;
            } else if ("0".equals(isEditPicMore)) {
                Max = 1;
            }
        }

        state_list = new ArrayList<>();
        // Must run before the adapters bind, since setView and the listeners index state_list by
        // photo position.
        photos = (List<Photo>) getIntent().getExtras().getSerializable("photos");
        if (photos != null) {
            // Every photo starts unselected, so the list size equals photos.size().
            for (int i = 0; i < photos.size(); i++) {
                state_list.add(0);
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_selected_count = (TextView) findViewById(R.id.tv_selected_count);
        tv_start = (TextView) findViewById(R.id.tv_start);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerViewSelected = (RecyclerView) findViewById(R.id.mRecyclerViewSelected);
    }

    @Override
    protected void setData() {
        super.setData();

        tv_title.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.save).setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);

        setRecyclerView();

        setRecyclerViewSelected();

        tv_start.setOnClickListener(this);
        // Called after setOnClickListener because Android's setOnClickListener makes a view
        // clickable; in the reverse order the button would stay enabled with nothing selected.
        tv_start.setClickable(getSelectedPhotoCount() > 0);

        tv_selected_count.setText("已选择" + getSelectedPhotoCount() + "张（最多" + Max + "张）");

    }

    public void setRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter_photo = new CanRVAdapter<Photo>(mRecyclerView, R.layout.item_photo_detail) {


            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Photo photo) {

                Glide.with(context).load(photo.getPath()).thumbnail(0.1f).into(viewHelper.getImageView(R.id.img));

                // The check overlay mirrors state_list at the same position, so it changes only
                // after notifyDataSetChanged.
                if (state_list.get(position) == 1) {
                    viewHelper.setVisibility(R.id.img_selected, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.img_selected, View.GONE);
                }


            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);

            }
        };
        mRecyclerView.setAdapter(adapter_photo);

        adapter_photo.setList(photos);
        adapter_photo.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                // Only adding past Max is refused; removing is always allowed. Example: with Max 3
                // and three selected, tapping a new photo shows the toast, while tapping a
                // selected one deselects it.
                if (getSelectedPhotoCount() >= Max && state_list.get(position) == 0) {
                    MyToast.showMessage(activity, "最多选择" + Max + "张", 200);
                } else {
                    if (state_list.get(position) == 0) {
                        state_list.set(position, 1);
                    } else {
                        state_list.set(position, 0);
                    }
                    tv_selected_count.setText("已选择" + getSelectedPhotoCount() + "张（最多" + Max + "张）");
                    //刷新
                    adapter_photo.notifyDataSetChanged();
                    // The start button is enabled and styled as active only while at least one
                    // photo is selected.
                    if (getSelectedPhotoCount() > 0) {
                        tv_start.setClickable(true);
                        tv_start.setBackgroundResource(R.drawable.btn_photo_select);
                    } else {
                        tv_start.setClickable(false);
                        tv_start.setBackgroundResource(R.drawable.btn_photo_cancel);
                    }
                }

                // Runs even after a refused tap, rebuilding the strip from state_list either way.
                adapter_selected.setList(getSelectedPhoto());
            }
        });
    }


    public void setRecyclerViewSelected() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewSelected.setLayoutManager(layoutManager);
        adapter_selected = new CanRVAdapter<Photo>(mRecyclerViewSelected, R.layout.item_photo_selected) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Photo photo) {
                Glide.with(context).load(photo.getPath()).thumbnail(0.1f).into(viewHelper.getImageView(R.id.img));
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.rlyt_item);
            }
        };
        mRecyclerViewSelected.setAdapter(adapter_selected);
        adapter_selected.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                // The strip position is mapped back to the photo's index in photos so the same
                // flag can be cleared.
                if (getPhotosIndex(position) != -1) {
                    state_list.set(getPhotosIndex(position), 0);
                    adapter_photo.notifyDataSetChanged();

                    tv_selected_count.setText("已选择" + getSelectedPhotoCount() + "张（最多" + Max + "张）");
                    if (getSelectedPhotoCount() > 0) {
                        tv_start.setClickable(true);
                        tv_start.setBackgroundResource(R.drawable.btn_photo_select);
                    } else {
                        tv_start.setClickable(false);
                        tv_start.setBackgroundResource(R.drawable.btn_photo_cancel);
                    }

                    // Rebuilt from state_list so the tapped photo leaves the strip.
                    adapter_selected.setList(getSelectedPhoto());
                }
            }
        });
    }

    /**
     * Counts entries equal to 1 by scanning the whole list each call; returns 0 while state_list
     * is null.
     */
    public int getSelectedPhotoCount() {
        int count = 0;
        if (state_list != null) {
            for (int i = 0; i < state_list.size(); i++) {
                if (state_list.get(i) == 1) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Keeps the order of photos, so the k-th strip item is the k-th selected photo in grid order,
     * which getPhotosIndex depends on.
     */
    public List<Photo> getSelectedPhoto() {
        List<Photo> photos = new ArrayList<>();
        if (state_list != null) {
            for (int i = 0; i < state_list.size(); i++) {
                if (state_list.get(i) == 1) {
                    photos.add(this.photos.get(i));
                }
            }
        }

        return photos;
    }


    /**
     * Matches by reference, not equals, and returns the first index whose element is the same
     * object, or -1 if none is.
     */
    public int getPhotosIndex(int position) {
        int index = -1;
        Photo p = getSelectedPhoto().get(position);
        for (int i = 0; i < photos.size(); i++) {
            if (p == photos.get(i)) {
                index = i;
                break;
            }
        }

        return index;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_start:
                // Jigsaw therefore accepts two or three photos, three being its Max.
                if ("jigsaw".equals(flag) && getSelectedPhotoCount() < 2) {
                    MyToast.showMessage(activity, "至少选择两张相片", 200);
                } else {
                    //将选择的相片回传上一个页面
                    Intent intent = new Intent();
                    // The cast works because getSelectedPhoto returns an ArrayList, which is
                    // Serializable; the Photo elements must be Serializable as well for the extra
                    // to be written.
                    intent.putExtra("photos", (Serializable) getSelectedPhoto());
                    intent.putExtra("isEditPicMore", isEditPicMore);
                    setResult(RESULT_OK, intent);
                    close();
                }
                break;
            case R.id.back:
                close();
                break;

        }
    }
}
