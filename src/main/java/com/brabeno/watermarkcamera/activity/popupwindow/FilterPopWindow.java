package com.brabeno.watermarkcamera.activity.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.widget.imagezoom.ImageViewTouch;
import com.brabeno.watermarkcamera.utils.filter.ComicFilter;
import com.brabeno.watermarkcamera.utils.filter.FeatherFilter;
import com.brabeno.watermarkcamera.utils.filter.GlowingEdgeFilter;
import com.brabeno.watermarkcamera.utils.filter.GradientMapFilter;
import com.brabeno.watermarkcamera.utils.filter.IceFilter;
import com.brabeno.watermarkcamera.utils.filter.LomoFilter;
import com.brabeno.watermarkcamera.utils.filter.MoltenFilter;
import com.brabeno.watermarkcamera.utils.filter.NoiseFilter;
import com.brabeno.watermarkcamera.utils.filter.SoftGlowFilter;
import com.brabeno.watermarkcamera.utils.filter.ZoomBlurFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with a horizontal strip of eleven filter thumbnails. Tapping a thumbnail applies the
 * filter with the same index to defaultBitmap and stores the result in currentBitmap. Index 0
 * restores the original image.
 */
public class FilterPopWindow {
    private Context context;
    private Bitmap defaultBitmap;
    private RadioButton radio_filter;
    private ImageViewTouch img;
    public Bitmap currentBitmap;
    private String Action;
    private RecyclerView mRecyclerView;

    public Dialog loading;
    public FilterPopWindow(Context context, RadioButton radio_filter, ImageViewTouch img, String Action){
        this.context = context;
        this.radio_filter = radio_filter;
        this.img = img;
        this.Action = Action;
        initWidget();
        // The wait dialog is created once here and reused for every tap. Dismissing it at once
        // means the popup opens without it.
        loading = WaitDialog.loading(context);
        loading.dismiss();
    }

    private PopupWindow pWindow;
    private RelativeLayout llytContent;
    public void initWidget(){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edit_picture, null);
        llytContent = (RelativeLayout) view.findViewById(R.id.pop_window_menu);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        pWindow = new PopupWindow(llytContent);
        pWindow.setAnimationStyle(R.style.DialogAnimation);
        pWindow.setFocusable(true);
        pWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A background is set so that touching outside the popup and pressing back dismiss it.
        // Without one, older platform versions ignore both.
        pWindow.setBackgroundDrawable(new BitmapDrawable());

        setRecyclerView();

        // The popup can close by an outside touch, the back key or dismiss(). Each path unchecks
        // the toolbar button so it never stays selected while the popup is closed.
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                radio_filter.setChecked(false);
            }
        });
    }

    public void setRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        final CanRVAdapter<Integer> adapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.item_pop_water_mark) {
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

        // The order here must match the cases in setFliterBimap, because the tapped position is
        // passed straight through. Reordering or adding a thumbnail means changing the switch too.
        list.add(R.mipmap.filter_effect_1);
        list.add(R.mipmap.filter_effect_2);
        list.add(R.mipmap.filter_effect_3);
        list.add(R.mipmap.filter_effect_4);
        list.add(R.mipmap.filter_effect_5);
        list.add(R.mipmap.filter_effect_6);
        list.add(R.mipmap.filter_effect_7);
        list.add(R.mipmap.filter_effect_8);
        list.add(R.mipmap.filter_effect_9);
        list.add(R.mipmap.filter_effect_10);
        list.add(R.mipmap.filter_effect_11);
        adapter.setList(list);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);

                // The dialog is shown before any filter work starts. Within this class, only case
                // 0 dismisses it again.
                loading.show();

                // Only item_rlyt is registered in setItemListener, so it is the only id that
                // reaches this switch.
                switch (view.getId()) {
                    case R.id.item_rlyt:
                        setFliterBimap(position);
                        break;
                }
            }
        });
    }

    /**
     * Every filter starts from this bitmap, not from currentBitmap, so picking one filter after
     * another never stacks effects. It must be set before the first tap.
     */
    public void setDefaultBitmap(Bitmap bitmap){
        this.defaultBitmap = bitmap;
    }
    /**
     * 显示popupWindow
     */
    public void showPopWindow(View button){
        // The content has not been laid out yet, so it is measured with no limit to get its
        // natural height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llytContent.measure(w, h);
        int popupHeight = llytContent.getMeasuredHeight();
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        // The popup sits above the button with a small gap. If the button's top is at 1800, the
        // popup is 300 high and dp2px(7) returns 21, then y = 1800 - 300 - 21 = 1479.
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
        // pWindow is assigned in the constructor, so this can be called any time after
        // construction.
        return pWindow.isShowing();
    }

    public View getView() {
        return llytContent;
    }

    /**
     * The position maps to a filter: 0 is the original and 1 to 10 are the filters, in thumbnail
     * order. A position outside 0 to 10 changes nothing.
     */
    public void setFliterBimap(int position){
        switch (position){
            case 0:
                img.setImageBitmap(defaultBitmap);
                currentBitmap = defaultBitmap;
                context.sendBroadcast(new Intent(Action));// 宿主的底图也换回原图
                loading.dismiss();
                break;
            case 1:
                currentBitmap =new IceFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 2:
                currentBitmap =new MoltenFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 3:
                currentBitmap =new ComicFilter(defaultBitmap, context, Action).imageProcess().getDstBitmap(context, Action);
                break;
            case 4:
                currentBitmap =new GlowingEdgeFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 5:
                currentBitmap =new FeatherFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 6:
                currentBitmap =new ZoomBlurFilter(defaultBitmap, 20).imageProcess().getDstBitmap(context, Action);
                break;
            case 7:
                currentBitmap =new LomoFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 8:
                currentBitmap =new SoftGlowFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 9:
                currentBitmap =new NoiseFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
            case 10:
                currentBitmap =new GradientMapFilter(defaultBitmap).imageProcess().getDstBitmap(context, Action);
                break;
        }
    }


}
