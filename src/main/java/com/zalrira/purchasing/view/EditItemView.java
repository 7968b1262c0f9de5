/*
 * A compound row view that inflates view_edit_item into itself and fills its icon, title, label,
 * hint and background from the EditItemView styleable attributes. Only the two-argument
 * constructor inflates and binds the child views; the one-argument constructor leaves every field
 * null, which is why both public setters check for null first.
 */
package com.zalrira.purchasing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrira.purchasing.R;

public class EditItemView extends RelativeLayout {

    private View editItemView;
    private ImageView icon;
    private LinearLayoutCompat liEdBg;
    private TextView tvTitle;
    private EditText etValue;
    private TextView tvLabel;
    private ImageView ivArrow;

    public EditItemView(Context context) {
        super(context, null);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns the root it was given, so editItemView is this
        // layout itself, and the click listener set on it covers the whole row.
        editItemView = LayoutInflater.from(context)
                .inflate(R.layout.view_edit_item, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditItemView);
        liEdBg = editItemView.findViewById(R.id.li_ed_bg);
        icon = editItemView.findViewById(R.id.icon);
        tvTitle = editItemView.findViewById(R.id.tv_title);
        etValue = editItemView.findViewById(R.id.et_value);
        tvLabel = editItemView.findViewById(R.id.tv_label);
        ivArrow = editItemView.findViewById(R.id.iv_arrow);

        // Title, label and hint are null when their attributes are absent, and setText or setHint
        // with null shows empty text.
        String title = ta.getString(R.styleable.EditItemView_edit_title);
        String label = ta.getString(R.styleable.EditItemView_edit_label);
        // 提示
        String hint = ta.getString(R.styleable.EditItemView_edit_hint);
        // 编辑框左边图片
        int iconSrc = ta.getResourceId(R.styleable.EditItemView_edit_icon, R.mipmap.icon_finance);
        // 背景
        int bgColor = ta.getResourceId(R.styleable.EditItemView_edit_bg, R.color.white);

        icon.setImageResource(iconSrc);
        tvTitle.setText(title);
        tvLabel.setText(label);
        etValue.setHint(hint);
        liEdBg.setBackgroundResource(bgColor);
    }

    public void setItemClickListener(OnClickListener listener) {
        if (editItemView != null) {
            editItemView.setOnClickListener(listener);
        }
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIconArrowVisible(int visible) {
        if (ivArrow != null) {
            ivArrow.setVisibility(visible);
        }
    }
}
