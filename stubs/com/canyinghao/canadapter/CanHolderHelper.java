// Stand-in for CanAdapter 1.0.x CanHolderHelper (com.canyinghao.canadapter): one item view, its child views by id,
// and child click/long click reported to the adapter's CanOnItemListener with the bound position.
package com.canyinghao.canadapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CanHolderHelper implements View.OnClickListener, View.OnLongClickListener {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final CanRVAdapter<?> mAdapter;
    int mPosition;

    CanHolderHelper(View convertView, CanRVAdapter<?> adapter) {
        mConvertView = convertView;
        mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        getTextView(viewId).setTextColor(color);
    }

    public void setImageResource(int viewId, int resId) {
        getImageView(viewId).setImageResource(resId);
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        getImageView(viewId).setImageBitmap(bitmap);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    public void setItemChildLongClickListener(int viewId) {
        getView(viewId).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.mOnItemListener != null) mAdapter.mOnItemListener.onItemChildClick(v, mPosition);
    }

    @Override
    public boolean onLongClick(View v) {
        return mAdapter.mOnItemListener != null && mAdapter.mOnItemListener.onItemChildLongClick(v, mPosition);
    }
}
