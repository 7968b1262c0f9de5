// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the view shown below the content
// while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** The finger is still down; reached tells whether letting go now loads more. */
    void onPulling(boolean reached);

    void onLoading();
}
