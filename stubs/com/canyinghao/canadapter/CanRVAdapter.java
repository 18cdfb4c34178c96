// Stand-in for CanAdapter 1.0.x CanRVAdapter (com.canyinghao.canadapter): a RecyclerView adapter over its own copy of
// the list; subclasses fill each item in setView and register child listeners in setItemListener.
package com.canyinghao.canadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CanRVAdapter<T> extends RecyclerView.Adapter<CanRVAdapter.ViewHolder> {
    protected final RecyclerView mRecyclerView;
    private final int mItemLayoutId;
    protected List<T> mList = new ArrayList<>();
    CanOnItemListener mOnItemListener;

    public CanRVAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void setView(CanHolderHelper viewHelper, int position, T model);

    protected abstract void setItemListener(CanHolderHelper viewHelper);

    public void setOnItemListener(CanOnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void addMoreList(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mRecyclerView.getContext()).inflate(mItemLayoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView, new CanHolderHelper(itemView, this));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemListener.onRVItemClick(mRecyclerView, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.helper.mPosition = position;
        setItemListener(holder.helper);
        setView(holder.helper, position, getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CanHolderHelper helper;

        ViewHolder(View itemView, CanHolderHelper helper) {
            super(itemView);
            this.helper = helper;
        }
    }
}
