/*
 * Builds a popup for the drawing brush. Radio buttons pick a stroke width, two mode buttons switch
 * the paint view into paint mode, and a toggleable horizontal list of 25 colour ovals picks a
 * colour. Width and colour are kept in current_width and current_color, and every change pushes
 * both to the PaintImageView together, so picking one keeps the other. The constructor builds the
 * window at once. showPopWindow places it above a given button and shows the paint view, and
 * dismissing it unchecks the brush radio button passed in.
 */
package com.brabeno.watermarkcamera.activity.popupwindow;

import android.content.Context;
import android.graphics.Color;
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
import com.brabeno.watermarkcamera.ui.widget.brush.PaintImageView;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔
 */
public class BrushPopWindow implements
        RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    private PopupWindow pWindow;
    private LinearLayout llytContent;
    /**
     * Drawing surface controlled by this popup; it is also made visible whenever the popup is
     * shown.
     */
    private PaintImageView mPaintImageView_brush;
    private RadioButton radio_mosaics_brush;
    /**
     * Button that was passed in by the caller. The dismiss listener unchecks it each time the
     * popup closes.
     */
    private RadioButton radio_brush;
    private  Context context;
    private RecyclerView mRecyclerView;
    private ImageView img_mosaics_type;


    /**
     * Defaults are 20, the same value radio_width_2 sets, and black, until the user picks
     * otherwise.
     */
    private int current_width=20;
    private int current_color= Color.BLACK;

    public BrushPopWindow(Context context,PaintImageView mPaintImageView_brush ,RadioButton radio_brush){
        this.context=context;
        this.mPaintImageView_brush=mPaintImageView_brush;
        this.radio_brush=radio_brush;
        initWidget();
    }

    public void initWidget() {

        View view = LayoutInflater.from(context).inflate(R.layout.pop_brush,
                null);

        // Only this inner layout becomes the popup content, and it is what showPopWindow measures
        // for height.
        llytContent = (LinearLayout) view.findViewById(R.id.pop_window_menu);

        radio_mosaics_brush= (RadioButton) view.findViewById(R.id.radio_mosaics_brush);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.mRecyclerView);
        img_mosaics_type= (ImageView) view.findViewById(R.id.img_mosaics_type);

        pWindow = new PopupWindow(llytContent);
        pWindow.setAnimationStyle(R.style.DialogAnimation);
        pWindow.setFocusable(true);

        // Full screen width, with the height taken from the content.
        pWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        pWindow.setBackgroundDrawable(new BitmapDrawable());

        setRecyclerView();


        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                radio_brush.setChecked(false);
            }

        });

        // Both radio groups share onCheckedChanged, which tells widths from modes by the checked
        // id.
        RadioGroup radioGroup_right= (RadioGroup) view.findViewById(R.id.radioGroup_right);
        radioGroup_right.setOnCheckedChangeListener(this);
        RadioGroup radioGroup_left= (RadioGroup) view.findViewById(R.id.radioGroup_left);
        radioGroup_left.setOnCheckedChangeListener(this);
        // The current-colour icon shows or hides the colour list.
        img_mosaics_type.setOnClickListener(this);

    }

    public void setRecyclerView(){

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each item shows one oval drawable resource id, and clicks are taken on item_rlyt.
        final CanRVAdapter adapter=new CanRVAdapter<Integer>(mRecyclerView,R.layout.item_pop_mosaic) {


            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {
                viewHelper.setImageResource(R.id.img,model);
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.item_rlyt);
            }
        };
        mRecyclerView.setAdapter(adapter);

        // Item order matters: position p maps to DataConstants.Colors[p + 1] in the click
        // listener.
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.oval_1);
        list.add(R.drawable.oval_2);
        list.add(R.drawable.oval_3);
        list.add(R.drawable.oval_4);
        list.add(R.drawable.oval_5);
        list.add(R.drawable.oval_6);
        list.add(R.drawable.oval_7);
        list.add(R.drawable.oval_8);
        list.add(R.drawable.oval_9);
        list.add(R.drawable.oval_10);
        list.add(R.drawable.oval_11);
        list.add(R.drawable.oval_12);
        list.add(R.drawable.oval_13);
        list.add(R.drawable.oval_14);
        list.add(R.drawable.oval_15);
        list.add(R.drawable.oval_16);
        list.add(R.drawable.oval_17);
        list.add(R.drawable.oval_18);
        list.add(R.drawable.oval_19);
        list.add(R.drawable.oval_20);
        list.add(R.drawable.oval_21);
        list.add(R.drawable.oval_22);
        list.add(R.drawable.oval_23);
        list.add(R.drawable.oval_24);
        list.add(R.drawable.oval_25);

        adapter.setList(list);
        adapter.setOnItemListener(new CanOnItemListener(){
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                // The tapped oval becomes the current-colour icon. The colour comes from Colors
                // one slot after the position, e.g. position 0 uses Colors[1] and position 24 uses
                // Colors[25], and the current width is kept.
                img_mosaics_type.setImageResource((Integer)adapter.getList().get(position));
                current_color = DataConstants.Colors[position+1];
                mPaintImageView_brush.setBrushWidth(current_width,current_color);
            }
        });

    }

    public void showPopWindow(View button) {

        // Showing the popup also shows the paint view.
        mPaintImageView_brush.setVisibility(View.VISIBLE);
        // Unspecified specs let the content report its natural height, which is needed before it
        // has been laid out on screen.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        llytContent.measure(w, h);
        int height = llytContent.getMeasuredHeight();
        int[] location = new int[2];
        button.getLocationOnScreen(location);

        // Puts the popup's top at the button's top minus the content height minus 7dp, so it sits
        // just above the button. For example, a button at y 1500 with 400px of content and 7dp
        // converted to 21px places it at 1079.
        pWindow.showAtLocation(button, Gravity.NO_GRAVITY, 0,
                location[1] - height-AppContext.getApp().dp2px(7.0F));

    }

    public void dismiss() {
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }

    /**
     * Reads pWindow directly, since the constructor always creates it through initWidget.
     */
    public boolean isShow() {
        return pWindow.isShowing();
    }

    public View getView() {
        return llytContent;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The width ids set 10, 20, 30 or 40 and push that width with the current colour.
        switch (checkedId){

            case R.id.radio_width_1:
                current_width=10;
                mPaintImageView_brush.setBrushWidth(current_width,current_color);
                break;
            case R.id.radio_width_2:
                current_width=20;
                mPaintImageView_brush.setBrushWidth(current_width,current_color);
                break;
            case R.id.radio_width_3:
                current_width=30;
                mPaintImageView_brush.setBrushWidth(current_width,current_color);
                break;
            case R.id.radio_width_4:
                current_width=40;
                mPaintImageView_brush.setBrushWidth(current_width,current_color);
                break;
            case R.id.radio_mosaics_brush:
                // Either mode button switches the view into PAINT mode and shows it, but only if
                // it was hidden; when it is already visible nothing changes.
                if(mPaintImageView_brush.getVisibility()==View.GONE){
                    mPaintImageView_brush.setMode(PaintImageView.Mode.PAINT);
                    mPaintImageView_brush.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.radio_mosaics_grid:
                if(mPaintImageView_brush.getVisibility()==View.GONE){
                    mPaintImageView_brush.setMode(PaintImageView.Mode.PAINT);
                    mPaintImageView_brush.setVisibility(View.VISIBLE);
                }
                break;

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_mosaics_type:
                // Flips the colour list between shown and hidden.
                if(mRecyclerView.getVisibility()==View.GONE){
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                }

                // Re-measures the content after the list changes visibility, so its measured size
                // includes or drops the list.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                llytContent.measure(w, h);

                break;

        }
    }
}
