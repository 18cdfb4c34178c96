/*
 * Supplies the horizontal strip of template thumbnails. It shows one of two fixed image lists,
 * chosen once from the photo count, and reports clicks through OnItemClickListener. Positions here
 * match the layout indexes in JigsawTempUtil, so each list must keep the same length and order as
 * the matching layout table there.
 */
package com.brabeno.watermarkcamera.zl.core.jigsaw;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabeno.watermarkcamera.R;

import java.util.ArrayList;
import java.util.List;

public class JigsawTempAdapter extends RecyclerView.Adapter<JigsawTempAdapter.ViewHolder> {

    /**
     * The thumbnail order must follow the layout order in JigsawTempUtil, index for index, for
     * both lists.
     */
    private static final List<Integer> TWO_LIST = new ArrayList<>();
    private static final List<Integer> THREE_LIST = new ArrayList<>();

    static {
        TWO_LIST.add(R.mipmap.thumb_template_layout_2_1);
        TWO_LIST.add(R.mipmap.thumb_template_layout_2_2);
        TWO_LIST.add(R.mipmap.thumb_template_layout_2_3);
        TWO_LIST.add(R.mipmap.thumb_template_layout_2_4);

        THREE_LIST.add(R.mipmap.thumb_template_layout_3_1);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_2);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_4);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_5);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_6);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_7);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_8);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_9);
        THREE_LIST.add(R.mipmap.thumb_template_layout_3_10);
    }


    private int mType;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    private OnItemClickListener onItemClickListener;

    public JigsawTempAdapter(int imageSize) {
        // A count below 3 (one or two photos) uses the two-photo set; three or more use the
        // three-photo set.
        mType = imageSize < TYPE_THREE ? TYPE_TWO : TYPE_THREE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_jigsaw_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is set on every bind and replaces the one left from the view's previous
        // use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the holder's position at click time rather than the
                // position it was bound with.
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        int imgRes;
        if (mType == TYPE_TWO) {
            imgRes = TWO_LIST.get(position);
        } else {
            imgRes = THREE_LIST.get(position);
        }
        holder.imageView.setImageResource(imgRes);
    }

    @Override
    public int getItemCount() {
        // 4 items for the two-photo set and 9 for the three-photo set.
        return mType == TYPE_TWO ? TWO_LIST.size() : THREE_LIST.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
