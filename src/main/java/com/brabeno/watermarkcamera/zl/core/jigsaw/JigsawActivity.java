/*
 * Hosts the photo-collage screen. It takes one to three photos from the launching intent, shows a
 * horizontal strip of template thumbnails, and places a JigsawFragment that draws the photos into
 * the chosen template. A thumbnail click passes its position to the fragment's changeTemp, and the
 * toolbar save item calls the fragment's saveJigsaw. The fragment holds all collage state, and
 * this activity only routes input to it. getExtras must read the photo list before the strip
 * adapter or the fragment are built, since both size themselves by it.
 */
package com.brabeno.watermarkcamera.zl.core.jigsaw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.zl.widght.SpacesItemDecoration;

import java.util.ArrayList;

/**
 * 拼图模板界面
 */
public class JigsawActivity extends AppCompatActivity {

    private static final String KEY_URIS = "photos";
    private static final String TAG_FRAG = "JIGSAW_FRAG";

    private static final String TAG = "JigsawActivity";

    private RecyclerView mTempList;

    private ArrayList<Photo> imageUris;

    private JigsawFragment mJigsawFragment;

    /**
     * The list travels as a Serializable extra, so each Photo must survive serialization.
     * getExtras reads it back under the same key.
     */
    public static void start(Context context, @NonNull ArrayList<Photo> imageUris) {
        Intent starter = new Intent(context, JigsawActivity.class);
        starter.putExtra(KEY_URIS, imageUris);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_jigsaw);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_mtrl_alpha);

        // Must run before the adapter and fragment below, because both read imageUris.size().
        getExtras();

        mTempList = (RecyclerView) findViewById(R.id.temp_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTempList.setLayoutManager(layoutManager);
        mTempList.addItemDecoration(new SpacesItemDecoration(10));

        setTempAdapter();

        // On first creation the fragment starts at template 0, which matches the fragment's own
        // position field of 0. After a recreation the fragment manager has already restored it, so
        // it is looked up by tag instead of being built again.
        if (savedInstanceState == null) {
            mJigsawFragment = JigsawFragment.newInstance(imageUris, JigsawTempUtil.getLayoutRes(imageUris.size(), 0));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.temp_frame, mJigsawFragment, TAG_FRAG)
                    .commit();
        } else {
            mJigsawFragment = (JigsawFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jigsaw, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.save) {
            // Saving is left entirely to the fragment, which captures and writes the collage on a
            // background task.
            mJigsawFragment.saveJigsaw();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Accepts only a non-empty list of at most three photos. Anything else shows an error toast
     * and finishes the screen.
     */
    private void getExtras() {
        final Bundle extras = getIntent().getExtras();
        if (!extras.containsKey(KEY_URIS)) {
            Toast.makeText(this, "启动参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
        imageUris = (ArrayList<Photo>) extras.get(KEY_URIS);
        if (imageUris == null || imageUris.isEmpty() || imageUris.size() > 3) {
            Toast.makeText(this, "图片数量参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The adapter picks its thumbnail set from the photo count. Its positions line up with the
     * layout indexes in JigsawTempUtil, so a clicked position can be passed straight to
     * changeTemp.
     */
    private void setTempAdapter() {
        JigsawTempAdapter adapter = new JigsawTempAdapter(imageUris.size());
        adapter.setOnItemClickListener(new JigsawTempAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mJigsawFragment.changeTemp(position);
            }
        });
        mTempList.setAdapter(adapter);
    }


}
