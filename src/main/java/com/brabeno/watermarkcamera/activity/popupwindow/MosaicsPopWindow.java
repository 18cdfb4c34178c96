/*
 * Builds a bottom popup that controls mosaic drawing on a DrawMosaicView, with a row of mosaic
 * pattern thumbnails, a brush toggle and a RadioGroup of brush widths. The host supplies the
 * source photo through setMainBitmap. setMosaic hands that photo to the view as its background,
 * along with a bitmap from MosaicUtil.getMosaic. Picking a pattern instead decodes the pattern
 * resource and scales it to the photo's size. The brush width chosen in the RadioGroup is kept in
 * current_width and reapplied whenever the mosaic bitmap changes, and dismissing the popup
 * unchecks the toolbar radio button that opened it.
 */
package com.brabeno.watermarkcamera.activity.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.ui.widget.mosaic.DrawMosaicView;
import com.brabeno.watermarkcamera.ui.widget.mosaic.MosaicUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MosaicsPopWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * True while the brush icon shows its selected state; the brush toggle flips it, and the first
     * pattern pick sets it.
     */
    private boolean isMosaicChoseBrush = false;
    /**
     * Brush width last chosen in the RadioGroup; the starting value 5 matches radio_width_2 and
     * the width setMosaic applies.
     */
    private int current_width = 5;

    private Context context;
    private DrawMosaicView mosaic;
    private RadioButton radio_mosaics;

    /**
     * All three views must be non-null; the popup is inflated here, so every other method can rely
     * on pWindow and the found views.
     */
    public MosaicsPopWindow(Context context, DrawMosaicView mosaic, RadioButton radio_mosaics){
        this.context = context;
        this.mosaic = mosaic;
        this.radio_mosaics = radio_mosaics;
        initWidget();
    }

    private PopupWindow pWindow;
    private LinearLayout llytContent;
    private ImageView radio_mosaics_brush;
    private ImageView img_mosaics_type;
    private RecyclerView mRecyclerView;

    public void initWidget(){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_mosaics, null);
        llytContent = (LinearLayout) view.findViewById(R.id.pop_window_menu);

        radio_mosaics_brush = (ImageView) view.findViewById(R.id.radio_mosaics_brush);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        img_mosaics_type = (ImageView) view.findViewById(R.id.img_mosaics_type);

        // The popup wraps only the pop_window_menu layout, not the whole inflated root.
        pWindow = new PopupWindow(llytContent);
        pWindow.setAnimationStyle(R.style.DialogAnimation);
        pWindow.setFocusable(true);
        pWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable lets outside touches and the back key
        // dismiss the window on older platform versions.
        pWindow.setBackgroundDrawable(new BitmapDrawable());

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // Closing the popup by any route leaves the toolbar button unchecked, keeping it
                // in sync.
                radio_mosaics.setChecked(false);
            }
        });

        RadioGroup radioGroup_left = (RadioGroup) view.findViewById(R.id.radioGroup_left);
        radioGroup_left.setOnCheckedChangeListener(this);

        img_mosaics_type.setOnClickListener(this);
        radio_mosaics_brush.setOnClickListener(this);

        setRecyclerView();
    }

    public void setRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        CanRVAdapter<Integer> adapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.item_pop_mosaic) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {

                viewHelper.setImageResource(R.id.img, model);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.item_rlyt);

            }
        };
        mRecyclerView.setAdapter(adapter);

        List<Integer> list = new ArrayList<>();

        // The thumbnail list follows the order of DataConstants.MoSaics, so an adapter position is
        // also an index into that array.
        for (int i = 0; i < DataConstants.MoSaics.length; i++){
            list.add(DataConstants.MoSaics[i]);
        }

        adapter.setList(list);
        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);

                // Shows the chosen pattern on the image that toggles the thumbnail row.
                img_mosaics_type.setImageResource(DataConstants.MoSaics[position]);

                // On a pick while the mosaic view is hidden, the view is shown and primed through
                // setMosaic, which also records mWidth and mHeight; this needs setMainBitmap to
                // have been called.
                if (mosaic.getVisibility() == View.GONE){
                    mosaic.setVisibility(View.VISIBLE);
                    radio_mosaics_brush.setImageResource(R.mipmap.ic_brush_casual_sel);
                    setMosaic(mainBitmap);
                    isMosaicChoseBrush = true;
                }

                // Replaces what setMosaic set with the pattern image, scaled to the photo size in
                // mWidth and mHeight, then restores the user's width because setMosaic forces 5.
                Bitmap bit = BitmapFactory.decodeResource(context.getResources(), DataConstants.MoSaics[position]);
                bit = FileUtils.ResizeBitmap(bit, mWidth, mHeight);
                mosaic.setMosaicResource(bit);
                mosaic.setMosaicBrushWidth(current_width);

            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopWindow(View button){
        // Measures with no limits because the window is not laid out yet, so its height is known
        // before placement.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llytContent.measure(w, h);
        int popupHeight = llytContent.getMeasuredHeight();
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        // Places the popup full width with its bottom 7 dp above the button's top edge; a button
        // at screen y 1800, a 400 px popup and dp2px(7) of 21 give y 1379.
        pWindow.showAtLocation(button, Gravity.NO_GRAVITY, 0, location[1] - popupHeight - AppContext.getApp().dp2px(7));
    }
    //隐藏popWindow
    public void dismiss(){
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }
    //popWindow是否显示
    public boolean isShow(){
        // pWindow is created in the constructor, so any constructed instance can answer this.
        return pWindow.isShowing();
    }

    public View getView() {
        return llytContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mosaics_type:

                // Toggles the thumbnail row and remeasures the content so its measured height
                // matches the new visibility; the popup's position is not recomputed here.
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                llytContent.measure(w, h);
                break;

            case R.id.radio_mosaics_brush:

                // Deselecting only swaps the icon and flag; the mosaic view stays visible and
                // keeps its bitmap.
                if (isMosaicChoseBrush) {

                    radio_mosaics_brush.setImageResource(R.mipmap.ic_brush_casual);

                    isMosaicChoseBrush = false;
                } else {
                    // Selecting reloads the mosaic from mainBitmap, replacing any pattern picked
                    // earlier, and reapplies current_width over the 5 that setMosaic sets.
                    mosaic.setVisibility(View.VISIBLE);
                    radio_mosaics_brush.setImageResource(R.mipmap.ic_brush_casual_sel);
                    setMosaic(mainBitmap);
                    mosaic.setMosaicBrushWidth(current_width);
                    isMosaicChoseBrush = true;

                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the four width buttons to brush widths 2, 5, 10 and 15 and applies the value at
        // once; any other id leaves the width unchanged.
        switch (checkedId) {
            case R.id.radio_width_1:
                current_width = 2;
                mosaic.setMosaicBrushWidth(current_width);
                break;

            case R.id.radio_width_2:
                current_width = 5;
                mosaic.setMosaicBrushWidth(current_width);
                break;

            case R.id.radio_width_3:
                current_width = 10;
                mosaic.setMosaicBrushWidth(current_width);
                break;
            case R.id.radio_width_4:
                current_width = 15;
                mosaic.setMosaicBrushWidth(current_width);
                break;
            }
    }
    /**
     * Must be called before the first pattern pick or brush selection, since setMosaic reads this
     * bitmap's size.
     */
    public void setMainBitmap(Bitmap mainBitmap) {
        this.mainBitmap = mainBitmap;
    }

    private Bitmap mainBitmap;
    private int mWidth, mHeight;
    /**
     * Records the photo size in mWidth and mHeight so later pattern bitmaps can be scaled to
     * match, and always resets the brush width to 5; callers that need the user's width set it
     * afterwards.
     */
    public void setMosaic(Bitmap bitmap) {
        mosaic.setMosaicBackgroundResource(bitmap);
        Bitmap srcBitmap = bitmap;
        mWidth = srcBitmap.getWidth();
        mHeight = srcBitmap.getHeight();
        // 获取马赛克图片(也可以直接从外部传入)
        Bitmap bit = MosaicUtil.getMosaic(srcBitmap);
        mosaic.setMosaicResource(bit);
        mosaic.setMosaicBrushWidth(5);
    }
}
