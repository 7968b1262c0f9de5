// Stand-in for MNImageBrowser 1.3.x (not served by any registry): collects the options and opens
// MNImageBrowserActivity over a copy of the image list.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class MNImageBrowser {

    private final Context context;
    private int currentPosition;
    private ImageEngine imageEngine;
    private ArrayList<String> imageList = new ArrayList<>();
    private boolean indicatorHide;
    private boolean fullScreenMode;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    /** The list is copied, so the caller may reuse it. */
    public MNImageBrowser setImageList(ArrayList<String> images) {
        imageList = new ArrayList<>(images);
        return this;
    }

    /** Pages always slide; the default is the only type. */
    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType type) {
        return this;
    }

    /** The indicator is always "i/n"; the number type is the only one. */
    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType type) {
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean hide) {
        indicatorHide = hide;
        return this;
    }

    /** The viewer keeps the device's orientation; the default is the only type. */
    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        fullScreenMode = fullScreen;
        return this;
    }

    /** sourceView is where the viewer would grow from; it opens without that animation. */
    public void show(View sourceView) {
        MNImageBrowserActivity.sImageEngine = imageEngine;
        Intent intent = new Intent(context, MNImageBrowserActivity.class)
                .putStringArrayListExtra(MNImageBrowserActivity.EXTRA_IMAGES, imageList)
                .putExtra(MNImageBrowserActivity.EXTRA_POSITION, currentPosition)
                .putExtra(MNImageBrowserActivity.EXTRA_INDICATOR_HIDE, indicatorHide)
                .putExtra(MNImageBrowserActivity.EXTRA_FULL_SCREEN, fullScreenMode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
