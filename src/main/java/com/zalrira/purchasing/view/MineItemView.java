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

    private final View m_ViewMineItem;
    private final ImageView icon;

    public MineItemView(Context mContext) {
        this(mContext, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns the root, so m_ViewMineItem is this view itself
        // and the click listener covers the whole item.
        m_ViewMineItem = LayoutInflater.from(context).inflate(R.layout.view_mine_item, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
        LinearLayoutCompat llMineItem = m_ViewMineItem.findViewById(R.id.ll_mine_item);
        icon = m_ViewMineItem.findViewById(R.id.iv_mine_item_arrow_icon);
        TextView tvTitle = m_ViewMineItem.findViewById(R.id.tv_mine_item_title);
        TextView tvTip = m_ViewMineItem.findViewById(R.id.tv_mine_item_tip);
        // An unset attribute falls back to icon_finance and white. An unset title or tip reads as
        // null.
        int iconIndex = typedArray.getResourceId(R.styleable.MineItemView_mine_item_icon, R.mipmap.icon_finance);
        int mineItemBg = typedArray.getResourceId(R.styleable.MineItemView_mine_item_bg, R.color.white);
        String title = typedArray.getString(R.styleable.MineItemView_mine_item_title);
        String tip = typedArray.getString(R.styleable.MineItemView_mine_item_tip);
        llMineItem.setBackgroundResource(mineItemBg);
        tvTitle.setText(title);
        tvTip.setText(tip);
        // Every value is already copied to locals, so nothing reads the TypedArray after
        // recycle().
        typedArray.recycle();
        icon.setImageResource(iconIndex);
    }

    public void setItemClickListener(OnClickListener onClickListener) {
        if(m_ViewMineItem != null) {
            m_ViewMineItem.setOnClickListener(onClickListener);
        }
    }

    public void setIconVisible(int iconVisible) {
        if(icon != null) {
            icon.setVisibility(iconVisible);
        }
    }
}
