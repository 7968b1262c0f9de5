/*
 * Shows a four-page onboarding pager whose dot indicator and enter button follow the selected
 * page, and tapping enter opens the login screen and closes this one. initView looks up the views
 * and styles the status bar, setListener wires the button, and initData attaches the adapter and
 * page listener, stores the guide flag, then draws the state for page 0. Both listeners and
 * selected() rely on the fields filled in initView.
 */
package com.zalrira.purchasing.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalrira.purchasing.R;
import com.zalrira.purchasing.adapter.guide.GuideAdapter;
import com.zalrira.purchasing.base.BaseActivity;
import com.zalrira.purchasing.utils.SpUtil;
import com.zalrira.purchasing.utils.StatusBarUtils;

public class GuideActivity extends BaseActivity {
    /**
     * Shared-preference key that initData sets to true.
     */
    private static final String SP_GUIDE = "key_qt_ex_sp_guide";
    private ViewPager mVpGuide;
    private LinearLayout mllDots;
    private Button btnEnter;
    @Override
    public int bindLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {
        if (v.equals(btnEnter)) {
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    public void initView(View view) {
        Toolbar toolbar = $(R.id.tb_guide);
        mVpGuide = $(R.id.vp_guide);
        mllDots = $(R.id.ll_dots);
        btnEnter = $(R.id.btn_enter);

        // Makes the status bar transparent with light-mode icons and hands the toolbar to the
        // helper before applying the settings.
        StatusBarUtils.from(this).setTransparentStatusbar(true).setLightStatusBar(true).setActionbarView(toolbar).process();

    }

    @Override
    public void setListener() {
        btnEnter.setOnClickListener(this);
    }

    @Override
    public void initParams(Bundle params) {
    }

    @Override
    public void initData(Context context) {
        GuideAdapter guideAdapter = new GuideAdapter(getSupportFragmentManager(), this);
        mVpGuide.setAdapter(guideAdapter);


        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The flag is stored as soon as the guide's data loads, before the user reaches the last
        // page or taps enter.
        SpUtil.putBooleanValue(this,SP_GUIDE,true);

        // ViewPager does not call onPageSelected for the initial page, so page 0's indicator and
        // button state are set here directly.
        selected(0);

    }

    /**
     * Assumes four pages, and index 3 is the only one that shows the enter button. The indicator
     * is rebuilt with one dot per page: unselected dots are gray and the selected one takes its
     * page's color, e.g. position 1 gives gray, light blue, gray, gray. A position outside 0 to 3
     * leaves all four gray.
     */
    private void selected(int position) {

        if (position == 3) {
            btnEnter.setVisibility(View.VISIBLE);
        } else {
            btnEnter.setVisibility(View.GONE);
        }

        // Clearing first keeps exactly four dots, because without it every page change would
        // append four more.
        mllDots.removeAllViews();
        for (int i = 0; i < 4; i++) {
            View dot;
            if (position != i) {
                 dot = LayoutInflater.from(this).inflate(R.layout.layout_guide_gray, null);
            } else {
                if(position == 0){
                    dot = LayoutInflater.from(this).inflate(R.layout.layout_guide_oranage, null);
                }else if(position == 1){
                    dot = LayoutInflater.from(this).inflate(R.layout.layout_guide_light_blue, null);
                }else if(position == 2){
                    dot = LayoutInflater.from(this).inflate(R.layout.layout_guide_purple, null);
                }else{
                    dot = LayoutInflater.from(this).inflate(R.layout.layout_guide_blue, null);
                }
            }
            mllDots.addView(dot);
        }
    }
}
