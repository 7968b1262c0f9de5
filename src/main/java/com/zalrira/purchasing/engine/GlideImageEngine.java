/*
 * Loads an image URL into an ImageView for the image browser using Glide, decoding it as a bitmap
 * scaled with fitCenter. A placeholder shows while the image loads and an error image shows if it
 * fails. A listener hides the progress view when the request ends, whether it succeeded or failed.
 */
package com.zalrira.purchasing.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalrira.purchasing.R;
import com.maning.imagebrowserlibrary.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final View progressView) {

        Glide.with(context)
                .asBitmap()
                .load(url)
                .fitCenter()
                .placeholder(R.mipmap.icon_def_package)
                .error(R.mipmap.ic_photo_default)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The progress view is hidden on failure too, or it would stay over the
                        // error image.
                        progressView.setVisibility(View.GONE);
                        // Returning false leaves the failure to Glide, so the error drawable is
                        // still set on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        // Returning false lets Glide put the decoded bitmap into the ImageView
                        // itself.
                        return false;
                    }
                })
                .into(imageView);
    }

}
