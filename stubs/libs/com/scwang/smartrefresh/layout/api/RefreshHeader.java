// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the view shown above the content
// while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** The finger is still down; reached tells whether letting go now refreshes. */
    void onPulling(boolean reached);

    void onRefreshing();
}
