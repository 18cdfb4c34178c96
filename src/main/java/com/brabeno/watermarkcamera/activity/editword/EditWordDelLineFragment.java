/*
 * Lets the user style a strike-through line drawn by a TextView that the host hands in through
 * setTextDel, using a color grid plus two seek bars for opacity and thickness. initView finds the
 * grid and bars in the inflated layout, and setData relies on those views to wire the listeners
 * and fill the grid. All three controls write straight to the shared TextView, so setTextDel has
 * to be called before the user touches any of them.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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

public class EditWordDelLineFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SeekBar seekBar_alpha;
    private SeekBar seekBar_size;
    /**
     * The line view being edited. The host owns it; this fragment only changes its background and
     * its height.
     */
    private TextView tv_del_line;

    public static EditWordDelLineFragment getInstance() {
        return new EditWordDelLineFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_delline;
    }

    public void setTextDel(TextView tv_del_line){
        this.tv_del_line = tv_del_line;
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        seekBar_alpha = (SeekBar) view.findViewById(R.id.seekBar_alpha);
        seekBar_size = (SeekBar) view.findViewById(R.id.seekBar_size);
    }

    @Override
    protected void setData() {
        super.setData();
        setRecyclerView();

        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a 0–255 drawable alpha using integer math: progress 50 gives
                // 12750 / 100 = 127, and progress 100 gives 255.
                int current_alpha = 255 * progress / 100;
                // The view needs a background already, because the alpha acts on that drawable and
                // not on the text.
                tv_del_line.getBackground().setAlpha(current_alpha);
            }
        });

        seekBar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast requires tv_del_line to sit inside a LinearLayout; any other parent's
                // params would throw a ClassCastException here.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_del_line.getLayoutParams(); //取控件当前的布局参数
                // Integer division truncates, so progress 37 gives 740 / 100 = 7 px. Progress 0
                // gives a height of 0, which leaves the line with no visible thickness.
                linearParams.height = 20 * progress / 100;// 按进度设置线的高度，最大20像素
                tv_del_line.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        });

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 设置recyclerView
     */
    public void setRecyclerView() {
        // With eight columns, the 26 swatches fill three full rows and two cells of a fourth.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Each cell shows one drawable resource id, and only the first cell, the revoke icon, gets
        // a text label.
        final CanRVAdapter<Integer> adapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {

                viewHelper.setImageResource(R.id.img, model);
                viewHelper.setText(R.id.tv_name, position == 0 ? "撤销" : "");


            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Clicks are taken only on the image. They arrive in onItemChildClick below with
                // the adapter position.
                viewHelper.setItemChildClickListener(R.id.img);
            }

        };
        mRecyclerView.setAdapter(adapter);
        // Order matters because the list position is the index into DataConstants.Colors on click.
        // Cell 0, the revoke icon, maps to Colors[0] and oval_n maps to Colors[n], so Colors needs
        // at least 26 entries.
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

                // Replaces the background with a plain color, which is the drawable the alpha bar
                // then adjusts.
                tv_del_line.setBackgroundColor(DataConstants.Colors[position]);

            }
        });
    }
}
