/*
 * Base RecyclerView adapter over a list of T: onCreateViewHolder inflates setResourcesId() and
 * hands the view to setViewHolder, and onBindViewHolder passes each list item to the holder's
 * setData and wires the optional item click listener.
 */
package com.zalrira.purchasing.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list it is given (not a copy); a null list is replaced by an empty one. add and remove
 * leave notifying to the caller.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;

    private List<T> list;

    private OnItemClickListener onItemClickListener;

    public BaseRVAdapter(List<T> list) {
        this.list = list != null ? list : new ArrayList<>();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context of the last parent; null until the first holder is created.
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(setResourcesId(), parent, false);
        return setViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setData(list.get(position));
        if (onItemClickListener != null) {
            // The position is read at click time, so it follows items moved since binding; a
            // listener set after binding only reaches rows bound later.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<T> getList() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void add(T item) {
        list.add(item);
    }

    public void remove(T item) {
        list.remove(item);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        // clear and setData empty the list passed to the constructor, since the adapter holds that
        // list directly.
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    protected abstract BaseViewHolder setViewHolder(View itemView);

    protected abstract int setResourcesId();

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
