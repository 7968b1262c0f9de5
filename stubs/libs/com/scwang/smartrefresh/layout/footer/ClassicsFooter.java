// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a text line telling the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Only text here; the library's footer also shows an arrow and a spinner.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(boolean reached) {
        setText(reached ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public void onLoading() {
        setText("正在加载...");
    }
}
