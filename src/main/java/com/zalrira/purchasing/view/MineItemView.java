/*
 * Inflates a row layout into this RelativeLayout and fills its background, icon, title and tip
 * from XML attributes, falling back to a finance icon and a white background when an attribute is
 * absent. After construction, callers attach a click listener to the whole row and can show or
 * hide the icon.
 */
package com.zalrira.purchasing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrira.purchasing.R;

/**
 * One row of the mine page; its background, icon, title and tip come from the MineItemView
 * attributes.
 */
public class MineItemView extends RelativeLayout {

    private final View mViewMineItem;
    private final ImageView icon;

    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns the root, so mViewMineItem is this view itself
        // and the click listener covers the whole item.
        mViewMineItem = LayoutInflater.from(context).inflate(R.layout.view_mine_item, this, true);
        // From the one-argument constructor attrs is null, so every lookup below returns its
        // default: the finance icon, the white background, and null title and tip.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
        LinearLayoutCompat llMineItem = mViewMineItem.findViewById(R.id.ll_mine_item);
        icon = mViewMineItem.findViewById(R.id.iv_mine_item_arrow_icon);
        TextView tvTitle = mViewMineItem.findViewById(R.id.tv_mine_item_title);
        TextView tvTip = mViewMineItem.findViewById(R.id.tv_mine_item_tip);
        int iconRes = typedArray.getResourceId(R.styleable.MineItemView_mine_item_icon, R.mipmap.icon_finance);
        int mineItemBg = typedArray.getResourceId(R.styleable.MineItemView_mine_item_bg, R.color.white);
        String title = typedArray.getString(R.styleable.MineItemView_mine_item_title);
        String tip = typedArray.getString(R.styleable.MineItemView_mine_item_tip);
        llMineItem.setBackgroundResource(mineItemBg);
        tvTitle.setText(title);
        tvTip.setText(tip);
        // Recycled only after every attribute is read; iconRes already holds the icon id, so using
        // it on the next line does not touch the released array.
        typedArray.recycle();
        icon.setImageResource(iconRes);
    }

    public void setItemClickListener(OnClickListener onClickListener) {
        if(mViewMineItem != null) {
            mViewMineItem.setOnClickListener(onClickListener);
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIconVisible(int iconVisible) {
        if(icon != null) {
            icon.setVisibility(iconVisible);
        }
    }
}
