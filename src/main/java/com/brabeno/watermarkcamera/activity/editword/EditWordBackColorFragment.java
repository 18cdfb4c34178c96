/*
 * Panel that edits the background of a watermark text view passed in through setTextBack. A
 * 26-cell colour grid sets the background colour, and three sliders set its alpha, corner radius
 * and padding. setTextBack must be called before any listener fires, because every handler uses
 * tv_back_color. Colour and corner changes go through backShape, which swaps a plain colour
 * background for a GradientDrawable once, so later changes edit that same shape.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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

public class EditWordBackColorFragment extends BaseFragment {

    public static EditWordBackColorFragment getInstance() {
        return new EditWordBackColorFragment();
    }

    public EditWordBackColorFragment() {
    }

    /**
     * Target view owned by the caller. This fragment changes its background and padding in place.
     */
    private TextView tv_back_color;

    public void setTextBack(TextView textView) {
        this.tv_back_color = textView;
    }

    private RecyclerView mRecyclerView;

    private SeekBar seekBar_alpha, seekBar_angle, seekBar_margin_space;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_backcolor;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        seekBar_alpha = (SeekBar) view.findViewById(R.id.seekBar_alpha);
        seekBar_angle = (SeekBar) view.findViewById(R.id.seekBar_angle);
        seekBar_margin_space = (SeekBar) view.findViewById(R.id.seekBar_margin_space);
    }

    @Override
    protected void setData() {
        super.setData();
        setRecyclerView();

        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scales progress as a percentage onto the drawable's 0–255 alpha range with
                // integer division. For example, 50 gives 12750/100 = 127.
                int alpha = (progress * 255) / 100;

                // Alpha is set on the background drawable, so the text itself stays opaque.
                tv_back_color.getBackground().setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar_angle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The radius is progress scaled to 0–20 with integer division; for example, 75
                // gives 1500/100 = 15. It goes through backShape because a plain colour background
                // has no corner radius.
                backShape().setCornerRadius((progress * 20) / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar_margin_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same 0–20 scale, applied equally to all four sides; for example, 33
                // gives 660/100 = 6.
                int pd = (progress * 20) / 100;

                tv_back_color.setPadding(pd, pd, pd, pd);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /** The text's background as a shape that takes rounded corners, keeping the colour it has. */
    private GradientDrawable backShape() {
        // Converts only once; after the swap, the background is already a GradientDrawable and is
        // returned as it is. Before the first swap the background must be a ColorDrawable, or the
        // cast throws.
        if (!(tv_back_color.getBackground() instanceof GradientDrawable)) {
            GradientDrawable shape = new GradientDrawable();
            // Copies the current colour so that adding rounded corners doesn't reset it.
            shape.setColor(((ColorDrawable) tv_back_color.getBackground()).getColor());
            tv_back_color.setBackground(shape);
        }
        return (GradientDrawable) tv_back_color.getBackground();
    }

    @Override
    protected void lazyLoad() {

    }

    public void setRecyclerView() {

        // Eight columns, so the 26 cells make four rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        CanRVAdapter adapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Clicks are registered on the img child, so they reach onItemChildClick below
                // rather than an item click.
                viewHelper.setItemChildClickListener(R.id.img);
            }

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {

                viewHelper.setImageResource(R.id.img, model);
                // Only the first cell has a caption; the rest show only their swatch.
                viewHelper.setText(R.id.tv_name, position == 0 ? "撤销" : "");
            }
        };

        mRecyclerView.setAdapter(adapter);

        // Index 0 is the revoke icon and indices 1–25 are the oval swatches. Positions index
        // DataConstants.Colors directly, so that array must follow this order and have at least 26
        // entries.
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

        adapter.setList(list);

        adapter.setOnItemListener(new CanOnItemListener() {

            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                // The position is the Colors index as it is, position 0 included. For example,
                // tapping oval_3 at position 3 applies Colors[3].
                backShape().setColor(DataConstants.Colors[position]);
            }
        });

    }
}
