/*
 * Base ListView adapter holding one list; subclasses supply getView, while count, items and ids
 * come from that list.
 */
package com.brabeno.watermarkcamera.zl.common.other;

import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/*
ListView适配器基类
 */
public abstract class BaseBindAdapter<T> extends BaseAdapter {

    protected List<T> mData;

    public BaseBindAdapter(@Nullable List<T> data) {
        // A null list becomes an empty one, so getCount never meets null; a list that is passed in
        // is kept by reference.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public void refresh(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
