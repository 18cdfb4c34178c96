/*
 * Edits the outline of a StrokeText passed in through setTextView: one seek bar sets the stroke
 * width, a swatch grid sets the stroke colour, and a second seek bar sets the opacity of the whole
 * view. Width and colour are kept in fields and always sent together through setType, so changing
 * one keeps the other. controlSize sends the same pair again and is called by EditWordSizeFragment
 * after the text's size or spacing changes. The text view must be set before any control fires or
 * controlSize is called.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.ui.widget.StrokeText;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 描边效果处理
 */
public class EditWordStrokeFragment extends BaseFragment {


    private StrokeText textView;
    private RecyclerView mRecyclerView;
    private SeekBar seekBar_alpha;
    private SeekBar seekBar_size;

    /**
     * Stored as a float, but it is always cast to int before use; the colour starts at the int
     * default 0, which is fully transparent.
     */
    private float current_stroke_width = 1;
    private int current_color_stroke;

    public static EditWordStrokeFragment getInstance() {


        return new EditWordStrokeFragment();
    }

    public void setTextView(StrokeText textView) {
        this.textView = textView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_stroke;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView= view.findViewById(R.id.mRecyclerView);
        seekBar_alpha= view.findViewById(R.id.seekBar_alpha);
        seekBar_size= view.findViewById(R.id.seekBar_size);
    }

    /**
     * Sends the last chosen width and colour again, without reading any seek bar.
     */
    public void controlSize(){
        textView.setType((int) current_stroke_width,current_color_stroke);
    }


    @Override
    protected void setData() {
        super.setData();

        setRecyclerView();
        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps 0..100 to 0..255 and then to 0..1: progress 50 gives 127 and then 127 / 255
                // ≈ 0.498. This sets the alpha of the whole view, not only the stroke.
                int current_alpha=  progress * 255 / 100;
                textView.setAlpha(current_alpha/255f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        seekBar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Whole-number widths 0..6: progress 50 gives 300 / 100 = 3, and any progress
                // below 17 gives 0 (16 × 6 = 96 / 100 = 0).
                current_stroke_width= (progress * 6 / 100); //描边线的程度

                textView.setType((int) current_stroke_width,current_color_stroke);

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
     * Builds the same 26-item grid as the shadow panel: revoke at position 0, then 25 swatches,
     * each position indexing DataConstants.Colors.
     */
    public void setRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        final CanRVAdapter<Integer> canRVAdapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {
            @Override
            protected void setView(CanHolderHelper helper, int realPosition, Integer item) {

                helper.setImageResource(R.id.img, item);
                // Only position 0, the revoke entry, shows the "撤销" label.
                helper.setText(R.id.tv_name, realPosition == 0 ? "撤销" : "");
            }

            @Override
            protected void setItemListener(CanHolderHelper canHolderHelper) {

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

                // Position 0, the revoke entry, also reads Colors[0], so the stroke colour it
                // applies is whatever that entry holds.
                current_color_stroke= DataConstants.Colors[position];
                textView.setType((int) current_stroke_width,current_color_stroke);

            }
        });

    }
}
