/*
 * Adds horizontal gaps between RecyclerView items: each item gets space on its right, and the
 * first also on its left, so three items get four equal gaps.
 */
package com.brabeno.watermarkcamera.zl.widght;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
RecyclerView横向条目间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
