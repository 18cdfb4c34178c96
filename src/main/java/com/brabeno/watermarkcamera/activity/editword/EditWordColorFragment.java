/*
 * Panel that recolours the text of a TextView passed in through setTextView. It uses a 26-cell
 * grid, eight per row: a revoke icon followed by 25 oval swatches. A tapped cell's position
 * indexes DataConstants.Colors, and that colour becomes the text colour, so setTextView must be
 * called before any tap.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

public class EditWordColorFragment extends BaseFragment {

    public static EditWordColorFragment getInstance() {
        return new EditWordColorFragment();
    }

    public EditWordColorFragment() {
    }

    /**
     * Owned by the caller; only its text colour changes here.
     */
    private TextView textView;

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_color;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();
        setRecyclerView();
    }

    @Override
    protected void lazyLoad() {

    }

    public void setRecyclerView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        CanRVAdapter adapter = new CanRVAdapter<Integer>(mRecyclerView, R.layout.dialog_item_color) {

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                // Clicks are registered on the img child, so they arrive at onItemChildClick.
                viewHelper.setItemChildClickListener(R.id.img);
            }

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {

                viewHelper.setImageResource(R.id.img, model);
                // Only the first cell has a caption.
                viewHelper.setText(R.id.tv_name, position == 0 ? "撤销" : "");
            }
        };

        mRecyclerView.setAdapter(adapter);

        // This order must match DataConstants.Colors, because the click handler uses the position
        // as the index.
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
                // For example, tapping oval_5 at position 5 sets Colors[5] as the text colour.
                // Position 0, the revoke cell, likewise reads Colors[0].
                textView.setTextColor(DataConstants.Colors[position]);
            }
        });

    }
}
