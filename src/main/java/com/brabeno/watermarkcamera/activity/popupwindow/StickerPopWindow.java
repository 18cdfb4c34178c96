/*
 * Builds a bottom popup that lists stickers in a horizontal RecyclerView and adds the picked one
 * to a StickerView. The list always starts with two built-in entries, a library shortcut and a
 * default sticker, whose Photo paths hold drawable resource ids as text. Stickers from
 * FileUtils.getNativeSticker follow from index 2 and hold file paths. setView and the click
 * handler both branch on this split, so they must stay in step with setStickerData. Dismissing the
 * popup unchecks the toolbar radio button that opened it.
 */
package com.brabeno.watermarkcamera.activity.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.StickerLibraryActivity;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerView;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerPopWindow {
    private Context context;
    private StickerView mStickerView;
    private RadioButton radio_sticker;
    private CanRVAdapter adapter;
    private RecyclerView mRecyclerView;

    public StickerPopWindow(Context context, StickerView mStickerView, RadioButton radio_sticker){
        this.context = context;
        this.mStickerView = mStickerView;
        this.radio_sticker = radio_sticker;
        initWidget();
    }
    private PopupWindow pWindow;
    private RelativeLayout llytContent;
    /**
     * setRecyclerView must run before anything calls setStickerData, because setStickerData writes
     * into the adapter that setRecyclerView creates.
     */
    public void initWidget(){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_edit_picture, null);
        llytContent = (RelativeLayout) view.findViewById(R.id.pop_window_menu);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        pWindow = new PopupWindow(llytContent);
        pWindow.setAnimationStyle(R.style.DialogAnimation);
        pWindow.setFocusable(true);
        pWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background with focusable lets outside touches and the back key dismiss the
        // popup on older platform versions.
        pWindow.setBackgroundDrawable(new BitmapDrawable());

        setRecyclerView();

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                radio_sticker.setChecked(false);
            }
        });
    }

    public void setRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CanRVAdapter<Photo>(mRecyclerView, R.layout.item_pop_water_mark) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Photo photo) {
                // Entries from index 2 on are files loaded through Glide, center-cropped, with a
                // one-tenth size thumbnail shown first; the first two parse their path back into a
                // resource id.
                if (position > 1) {
                    Glide.with(context).load(photo.getPath()).thumbnail(0.1f).centerCrop().into(viewHelper.getImageView(R.id.img));

                } else {
                    viewHelper.setImageResource(R.id.img, Integer.parseInt(photo.getPath()));
                }
                // Only the two built-in entries show a label: index 0 is the library and index 1
                // the default sticker.
                viewHelper.setText(R.id.tv_name, position == 0 ? "贴纸库" : "默认贴纸");
                viewHelper.setVisibility(R.id.tv_name, position > 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.item_rlyt);

            }
        };
        mRecyclerView.setAdapter(adapter);

        setStickerData();

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);

                // Reads the Photo back from the adapter list, so the index matches what setView
                // drew.
                Photo photo = (Photo) adapter.getList().get(position);
                if (position == 0) {

                    // Opens the sticker library screen; context must be an Activity, or this cast
                    // throws ClassCastException.
                    ActivityUtil.switchTo((Activity) context, StickerLibraryActivity.class);

                }else if (position == 1) {
                    // Default sticker: decodes the drawable whose id was stored as text in
                    // setStickerData.
                    mStickerView.addBitImage(BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(photo.getPath())), false);
                } else {

                    // Stored sticker: decoded straight from its file path at full size.
                    mStickerView.addBitImage(BitmapFactory.decodeFile(photo.getPath()), false);
                }

            }
        });
    }
    /**
     * Rebuilds the whole list on each call, so calling it again picks up stickers saved since. The
     * order here fixes the position meanings used by setView and the click handler.
     */
    public void setStickerData() {
        List<Photo> list = new ArrayList<>();

        Photo photo1 = new Photo();
        photo1.setPath(String.valueOf(R.mipmap.ic_more_sticker));
        list.add(photo1);

        Photo photo = new Photo();
        photo.setPath(String.valueOf(R.mipmap.ic_sticker_default));
        list.add(photo);

        //加载SD上的贴图
        list.addAll(FileUtils.getNativeSticker());


        adapter.setList(list);
    }

    /**
     * 显示popupWindow
     */
    public void showPopWindow(View button){
        // Height is measured with no limits before showing, so the popup's bottom lands 7 dp above
        // the button's top edge.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llytContent.measure(w, h);
        int popupHeight = llytContent.getMeasuredHeight();
        int[] location = new int[2];
        button.getLocationOnScreen(location);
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
        // pWindow is set in the constructor, so any constructed instance can answer this.
        return pWindow.isShowing();
    }

    public View getView() {
        return llytContent;
    }

}
