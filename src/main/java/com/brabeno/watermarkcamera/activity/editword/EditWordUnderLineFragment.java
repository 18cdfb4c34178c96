/*
 * Edits an underline drawn as a separate view, passed in through setTextUnder, whose background
 * colour is the line colour and whose height is the line thickness. A swatch grid sets the
 * background colour, one seek bar sets the background's alpha and another sets the view's height.
 * Unlike the other panels it keeps no state of its own; each control writes straight to the view.
 * The view must be set before any control fires.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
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
 * @Description 文字下划线处理
 */
public class EditWordUnderLineFragment extends BaseFragment {



    private RecyclerView mRecyclerView;
    /**
     * Its layout params are cast to RelativeLayout.LayoutParams, so this view must sit inside a
     * RelativeLayout.
     */
    private TextView tv_under_line;

    private SeekBar seekBar_size;
    private SeekBar seekBar_alpha;



    public static EditWordUnderLineFragment getInstance() {


        return new EditWordUnderLineFragment();
    }

    public void setTextUnder(TextView tv_under_line) {
        this.tv_under_line = tv_under_line;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_underline;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        seekBar_alpha= view.findViewById(R.id.seekBar_alpha);
        seekBar_size = view.findViewById(R.id.seekBar_size);

    }


    @Override
    protected void setData() {
        super.setData();


        setRecyclerView();

        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Changes only the alpha of the current background drawable: progress 40 gives 40
                // × 255 / 100 = 102.
                tv_under_line.getBackground().setAlpha(progress * 255 / 100);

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

                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tv_under_line.getLayoutParams(); //取下划线控件当前的布局参数
                // Height is in pixels: progress 50 gives 1000 / 100 = 10, and progress 0 gives
                // height 0, so the line takes no space.
                linearParams.height = progress * 20/100;// 控件的高按进度设为 0~20

                // The params are set again so that the new height is laid out.
                tv_under_line.setLayoutParams(linearParams);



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
     * Builds the same 26-item swatch grid as the other panels, with revoke at position 0.
     */
    public void setRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        final CanRVAdapter<Integer> canRVAdapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {
            @Override
            protected void setView(CanHolderHelper helper, int realPosition, Integer item) {

                helper.setImageResource(R.id.img, item);
                // Only the first item is labelled "撤销".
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

                // Sets the line's colour from Colors[position]; position 0, the revoke item, also
                // uses Colors[0].
                tv_under_line.setBackgroundColor(DataConstants.Colors[position]);

            }
        });

    }
}
