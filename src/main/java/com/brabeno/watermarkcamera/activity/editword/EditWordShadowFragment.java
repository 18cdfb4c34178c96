/*
 * Edits the drop shadow of a text view that the host passes in through setTextShadow; nothing here
 * looks it up in the layout. Two seek bars set the blur radius and the horizontal offset, and a
 * grid of colour swatches sets the colour. Each control stores its value in a field and then
 * reapplies all three, with a fixed vertical offset of 5, so every change keeps the other
 * controls' last values. setData attaches listeners to the views found in initView, so initView
 * must run first, and setTextShadow must be called before any control fires.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 文字阴影处理
 */
public class EditWordShadowFragment extends BaseFragment {


    /**
     * Target of every setShadowLayer call below; stays null until setTextShadow is called.
     */
    private TextView tv_shadow;

    private RecyclerView mRecyclerView;

    private SeekBar seekBar_corner;
    private SeekBar seekBar_radius;

    /**
     * Used until the matching seek bar first moves: blur 25 and x offset 10.
     */
    private float current_shadow_radius = 25;
    private float current_shadow_x = 10;
    /**
     * Starts at the int default 0, which as an ARGB colour is fully transparent, so a shadow
     * applied before any swatch is picked draws nothing.
     */
    private int current_color_shadow;

    public static EditWordShadowFragment getInstance() {


        return new EditWordShadowFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_shadow;
    }



    public void setTextShadow(TextView tv_shadow) {
        this.tv_shadow = tv_shadow;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView =view.findViewById(R.id.mRecyclerView);
        seekBar_corner = view.findViewById(R.id.seekBar_corner);
        seekBar_radius = view.findViewById(R.id.seekBar_radius);

    }


    @Override
    protected void setData() {
        super.setData();

        setRecyclerView();
        seekBar_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The division is done in int before widening to float, so the radius moves in
                // whole steps only: progress 50 gives 1250 / 100 = 12, and progress 3 gives 0.
                current_shadow_radius=  progress * 25 / 100; //阴影模糊半径 0~25
                // setShadowLayer replaces every shadow parameter at once, so the stored offset and
                // colour are passed again each time.
                tv_shadow.setShadowLayer(current_shadow_radius,current_shadow_x,5, current_color_shadow);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        seekBar_corner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same whole-step mapping as the radius: progress 45 gives 450 / 100 = 4.
                current_shadow_x=  progress * 10 / 100; // 阴影水平偏移 0~10
                tv_shadow.setShadowLayer(current_shadow_radius,current_shadow_x,5, current_color_shadow);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    protected void lazyLoad() {

    }


    /**
     * Fills an 8-column grid with 26 items: the revoke icon at position 0, then oval_1 to oval_25.
     * A tapped position indexes DataConstants.Colors directly, so that array needs at least 26
     * entries and they must follow this list's order.
     */
    public void setRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        final CanRVAdapter<Integer> canRVAdapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {
            @Override
            protected void setView(CanHolderHelper helper, int realPosition, Integer item) {

                helper.setImageResource(R.id.img, item);
                // Only the first item, the revoke entry, gets the label "撤销"; the swatches get an
                // empty label.
                helper.setText(R.id.tv_name, realPosition == 0 ? "撤销" : "");
            }

            @Override
            protected void setItemListener(CanHolderHelper canHolderHelper) {

                // The click listener is registered on the image child, so taps arrive through
                // onItemChildClick below.
                canHolderHelper.setItemChildClickListener(R.id.img);
            }
        };

        mRecyclerView.setAdapter(canRVAdapter);

        List<Integer> list = new ArrayList<>();

        list.add(R.mipmap.ic_revoke);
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
        canRVAdapter.setList(list);

        canRVAdapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);

                // Position 0, the revoke item, is not special-cased and also reads Colors[0], so
                // what it restores depends on that entry.
                current_color_shadow= DataConstants.Colors[position];
                tv_shadow.setShadowLayer(current_shadow_radius,current_shadow_x,5, current_color_shadow);

            }
        });

    }

}
