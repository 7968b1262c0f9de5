// Stand-in for MNImageBrowser 1.3.x (not served by any registry): loads one image into a page of the viewer.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {

    /** progressView is shown while loading; the engine hides it when done. */
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
