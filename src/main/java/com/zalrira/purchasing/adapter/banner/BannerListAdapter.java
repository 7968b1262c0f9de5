/*
 * Adapts banner entries from ResultBannerBean for the youth banner widget, showing each as a
 * full-size image loaded from its photo value. onCreateHolder builds a bare ImageView for each
 * page, and onBindView hands the photo value and that view to GlideUtils.loadBannerImage.
 */
package com.zalrira.purchasing.adapter.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.purchasing.activity.MyApp;
import com.zalrira.purchasing.bean.banner.ResultBannerBean;
import com.zalrira.purchasing.utils.GlideUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerListAdapter extends BannerAdapter<ResultBannerBean.BannerListBean, BannerListAdapter.ImageHolder> {
    public BannerListAdapter(List<ResultBannerBean.BannerListBean> datas) {
        super(datas);
    }

    @Override
    public BannerListAdapter.ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the page in both directions, ignoring its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerListAdapter.ImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerListAdapter.ImageHolder holder, ResultBannerBean.BannerListBean data, int position, int size) {
        // The application instance from MyApp is passed as the load context rather than the
        // holder's view context.
        GlideUtils.loadBannerImage(MyApp.Companion.getInstance(),data.getPhoto(), holder.ivPhoto);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        ImageHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateHolder makes the ImageView itself the item view.
            this.ivPhoto = (ImageView) itemView;
        }
    }
}
