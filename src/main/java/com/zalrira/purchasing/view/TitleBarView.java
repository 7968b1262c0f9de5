/*
 * Every constructor inflates a title bar layout into this RelativeLayout and caches its back
 * button, title, right-hand text and right-hand image, which the public setters and getters then
 * read or change. The listener and visibility setters skip a null child. The text and image
 * setters call straight into the cached views, so they rely on the layout holding all four ids.
 */
package com.zalrira.purchasing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrira.purchasing.R;

public class TitleBarView extends RelativeLayout {
    private TextView mBack;
    private TextView mText;
    private TextView mRightText;
    private ImageView mRightImg;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // View.inflate with this as root attaches the layout and returns this, so init looks up
        // the children inside the bar itself.
        View view = View.inflate(context, R.layout.view_title_bar, this);
        init(view);
    }

    /**
     * Public, so a caller may pass another view and replace all four cached references with
     * children found there, or with null where an id is absent.
     */
    public void init(View view) {
        mBack = view.findViewById(R.id.title_bar_back);
        mText = view.findViewById(R.id.title_bar_text);
        mRightText = view.findViewById(R.id.title_bar_right_text);
        mRightImg = view.findViewById(R.id.title_bar_right_img);
    }

    public TextView getBack(){
        return mBack;
    }
    public void setTitleText(String text){
        mText.setText(text);
    }
    public TextView getTitleText(String text){
        return mText;
    }
    public void setRightText(String text){
        mRightText.setText(text);
    }
    public TextView getRightText(){
        return mRightText;
    }

    public void setRightImage(int resId){
        mRightImg.setImageResource(resId);
    }

    public ImageView getRightImage(){
        return mRightImg;
    }

    /**
     * The back view is a TextView, so any click behaviour, such as closing the screen, comes only
     * from the listener given here.
     */
    public void setBackOnClickListener(View.OnClickListener onClickListener){
        if(mBack!=null){
            mBack.setOnClickListener(onClickListener);
        }
    }

    public void setRightTextOnClickListener(View.OnClickListener onClickListener){
        if(mRightText!=null){
            mRightText.setOnClickListener(onClickListener);
        }

    }
    public void setRightImgOnClickListener(View.OnClickListener onClickListener){
        if(mRightImg!=null){
            mRightImg.setOnClickListener(onClickListener);
        }
    }

    /**
     * Takes a View visibility constant; the same applies to the other two visibility setters.
     */
    public void setRightTextVisible(int visible){
        if(mRightText!=null){
            mRightText.setVisibility(visible);
        }
    }

    public void setRightImgVisible(int visible){
        if(mRightImg!=null){
            mRightImg.setVisibility(visible);
        }
    }
    public void setBackVisible(int visible){
        if(mBack!=null){
            mBack.setVisibility(visible);
        }
    }

}
