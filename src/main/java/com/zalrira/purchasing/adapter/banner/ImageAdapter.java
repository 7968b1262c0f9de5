/*
 * Shows banner pages from DefBanner entries by setting each entry's image resource on a full-size
 * ImageView, with no network loading. updateData swaps the contents of the inherited mDatas list
 * in place and then refreshes every page.
 */
package com.zalrira.purchasing.adapter.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.bean.banner.DefBanner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<DefBanner, ImageAdapter.ImageHolder> {
    public ImageAdapter(List<DefBanner> datas) {
        super(datas);
    }

    public void updateData(List<DefBanner> datas) {
        //清空adapter自带的mDatas后重新添加，再刷新
        mDatas.clear();
        mDatas.addAll(datas);
        // notifyDataSetChanged rebinds all pages, since the change is not described item by item.
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, DefBanner data, int position, int size) {
        // getImageRes is used as a drawable resource id and is set on the view synchronously.
        holder.imageView.setImageResource(data.getImageRes());

    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(@NonNull View view) {
            super(view);
            // The view is the ImageView made in onCreateHolder, so the holder keeps it as its only
            // view reference.
            this.imageView = (ImageView) view;
        }
    }
}
