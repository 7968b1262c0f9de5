/*
 * Inflates a title-and-content row into this RelativeLayout, taking its background, title and
 * content text from XML attributes, and lets callers attach a click listener to the whole inflated
 * row.
 */
package com.zalrira.purchasing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrira.purchasing.R;

public class ParcelDetailsItemView extends RelativeLayout {

    private View mView;

    /**
     * Inflates nothing and reads no attributes, so mView stays null and setItemClickListener then
     * does nothing.
     */
    public ParcelDetailsItemView(Context context) {
        super(context);
    }

    public ParcelDetailsItemView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mView = LayoutInflater.from(context).inflate(R.layout.view_parcel_item, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParcelDetailsItemView);
        LinearLayoutCompat llParcelItem = mView.findViewById(R.id.li_parcel_item);
        TextView tvParcelTitle = mView.findViewById(R.id.tv_parcel_title);
        TextView tvParcelContext = mView.findViewById(R.id.tv_parcel_context);
        // Without a parcel_bg attribute the row background defaults to white.
        int parcelItemBg = typedArray.getResourceId(R.styleable.ParcelDetailsItemView_parcel_bg, R.color.white);
        String parcelTitle = typedArray.getString(R.styleable.ParcelDetailsItemView_parcel_title);
        String parcelContext = typedArray.getString(R.styleable.ParcelDetailsItemView_parcel_context);
        llParcelItem.setBackgroundResource(parcelItemBg);
        tvParcelTitle.setText(parcelTitle);
        tvParcelContext.setText(parcelContext);
        typedArray.recycle();
    }

    /**
     * mView is the root returned by inflate with attachToRoot true, which is this view, so the
     * listener fires for a tap anywhere on the item.
     */
    public void setItemClickListener(View.OnClickListener onClickListener) {
        if (mView != null) {
            mView.setOnClickListener(onClickListener);
        }
    }
}
