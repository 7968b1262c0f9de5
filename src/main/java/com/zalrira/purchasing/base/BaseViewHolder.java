package com.zalrira.purchasing.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The constructor calls initView, so subclasses only pass the item view on.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected abstract void initView(View itemView);

    public abstract void setData(T item);
}
