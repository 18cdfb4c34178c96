/*
 * Shows the device's photo albums, loaded through MediaStoreHelper, in a vertical list. Loading
 * happens only after storage permission is granted, or at once below Android M. Tapping an album
 * opens PhotoActivity with that album's photos and forwards the caller's "flag" extra, and each
 * flag gets its own request code from 0 to 5. onActivityResult uses that code to pick the next
 * step for the chosen photos: open another screen, return them to the caller, or send them as a
 * broadcast. Every handled result then closes this screen.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.brabeno.watermarkcamera.bean.PhotoDirectory;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.photo.MediaStoreHelper;
import com.brabeno.watermarkcamera.zl.core.jigsaw.JigsawActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统相册
 */

public class AlbumActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView tv_title;
    private CanRVAdapter adapter;
    /**
     * The click handler reads the tapped album from this list by adapter position, so it must hold
     * the same albums, in the same order, that the adapter shows.
     */
    private List<PhotoDirectory> directories;

    /**
     * This request code tags the runtime permission request so that onRequestPermissionsResult can
     * recognise the answer.
     */
    private static final int WRITE_REQUEST_CODE = 2909;


    @Override
    protected int getLayoutId() {
        return R.layout.acty_album;
    }

    @Override
    protected void initData() {
        super.initData();
        // Runtime permission is only needed on API 23 and above. Only the read permission is
        // checked, but both write and read are requested; if read is already granted, the albums
        // load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                requestPermissions(perms, WRITE_REQUEST_CODE);
            } else {
                init();
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which is the write permission because it comes first in
        // the requested array. If it is denied, init never runs and the list stays empty.
        if (requestCode == WRITE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }

    public void init() {
        // The list is recreated on each call, and the callback below fills it and hands it to the
        // adapter, which setRecyclerView creates.
        directories = new ArrayList<PhotoDirectory>();

        MediaStoreHelper.getPhotoDirs(AlbumActivity.this, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                // Clearing before addAll keeps albums from appearing twice if the callback fires
                // again.
                directories.clear();
                directories.addAll(dirs);
                adapter.setList(directories);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        tv_title = (TextView) findViewById(R.id.tv_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

    }

    @Override
    protected void setData() {
        super.setData();

        tv_title.setText("系统相册");

        findViewById(R.id.save).setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);

        setRecyclerView();
    }

    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        adapter = new CanRVAdapter<PhotoDirectory>(mRecyclerView, R.layout.item_album) {
            @Override
            protected void setItemListener(final CanHolderHelper viewHelper) {
                // Registering R.id.item as a child-click view is what routes taps on an album row
                // to onItemChildClick.
                viewHelper.setItemChildClickListener(R.id.item);
            }

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, PhotoDirectory item) {
                // thumbnail(0.1f) shows a preview at one tenth of the size while the full cover
                // image loads.
                Glide.with(context).load(item.getCoverPath()).thumbnail(0.1f).into(viewHelper.getImageView(R.id.img));
                viewHelper.setText(R.id.tv_name, item.getName());
                viewHelper.setText(R.id.tv_count, String.valueOf(item.getPhotoNums()));
            }

        };
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                super.onItemChildClick(v, position);
                switch (v.getId()) {
                    case R.id.item:
                        // Each flag sends the album name and photo list to PhotoActivity, forwards
                        // the same flag, and uses its own request code: ArticleMade 0, EditArticle
                        // 1 (which also forwards isEditPicMore), BatchProcesse 2, jigsaw 3,
                        // water_mark_library 4 and UpLoadCover 5. With a missing or unknown flag a
                        // tap does nothing. The cast to Serializable requires getPhotos to return
                        // a serializable list at runtime.
                        if ("ArticleMade".equals(getIntent().getStringExtra("flag"))) {
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtra("name", directories.get(position).getName());
                            intent.putExtra("photos", (Serializable) directories.get(position).getPhotos());
                            intent.putExtra("flag", "ArticleMade");
                            ActivityUtil.switchToForResult(activity, intent, 0);
                        } else if ("EditArticle".equals(getIntent().getStringExtra("flag"))) {
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtra("name", directories.get(position).getName());
                            intent.putExtra("photos", (Serializable) directories.get(position).getPhotos());
                            intent.putExtra("flag", "EditArticle");
                            intent.putExtra("isEditPicMore", getIntent().getStringExtra("isEditPicMore"));
                            ActivityUtil.switchToForResult(activity, intent, 1);
                        } else if ("BatchProcesse".equals(getIntent().getStringExtra("flag"))) {
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtra("name", directories.get(position).getName());
                            intent.putExtra("photos", (Serializable) directories.get(position).getPhotos());
                            intent.putExtra("flag", "BatchProcesse");
                            ActivityUtil.switchToForResult(activity, intent, 2);
                        } else if ("jigsaw".equals(getIntent().getStringExtra("flag"))) {
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtra("name", directories.get(position).getName());
                            intent.putExtra("photos", (Serializable) directories.get(position).getPhotos());
                            intent.putExtra("flag", "jigsaw");
                            ActivityUtil.switchToForResult(activity, intent, 3);
                        } else if ("water_mark_library".equals(getIntent().getStringExtra("flag"))) {
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtra("name", directories.get(position).getName());
                            intent.putExtra("photos", (Serializable) directories.get(position).getPhotos());
                            intent.putExtra("flag", "water_mark_library");
                            ActivityUtil.switchToForResult(activity, intent, 4);
                        } else if ("UpLoadCover".equals(getIntent().getStringExtra("flag"))) {
                            Intent intent = new Intent(activity, PhotoActivity.class);
                            intent.putExtra("name", directories.get(position).getName());
                            intent.putExtra("photos", (Serializable) directories.get(position).getPhotos());
                            intent.putExtra("flag", "UpLoadCover");
                            ActivityUtil.switchToForResult(activity, intent, 5);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without an Intent are ignored. The photos extra is read before
        // the branches, and each branch also requires RESULT_OK.
        if (data != null) {
            List<Photo> photos = (List<Photo>) data.getExtras().get("photos");
            // Code 0 (ArticleMade) opens EditArticleActivity with the chosen photos in place of
            // this screen.
            if (requestCode == 0 && resultCode == RESULT_OK) {
                Intent intent = new Intent(activity, EditArticleActivity.class);
                intent.putExtra("photos", (Serializable) photos);
                ActivityUtil.switchTo(activity, intent);
                close();
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("photos", (Serializable) photos);
                intent.putExtra("isEditPicMore", data.getStringExtra("isEditPicMore"));
                setResult(RESULT_OK, intent);
                close();
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                Intent intent = new Intent(activity, ViewPagerEditPictureActivity.class);
                intent.putExtra("photos", (Serializable) photos);
                ActivityUtil.switchTo(activity, intent);
                close();
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                Intent intent = new Intent(activity, JigsawActivity.class);
                intent.putExtra("photos", (Serializable) photos);
                ActivityUtil.switchTo(activity, intent);
                close();
            } else if (requestCode == 4 && resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.setAction("update_native_water_mark_library");
                intent.putExtra("photos", (Serializable) photos);
                sendBroadcast(intent);
                close();
            } else if (requestCode == 5 && resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("photos", (Serializable) photos);
                setResult(RESULT_OK, intent);
                close();
            }
        }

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
