/*
 * Carries one drawable resource id, set once in the constructor and only read afterwards.
 */
package com.zalrira.purchasing.bean.banner;

/**
 * 本地默认轮播图，holds a drawable resource id.
 */
public class DefBanner {

    private int ImageRes;

    public DefBanner(int imageRes) {
        ImageRes = imageRes;
    }

    public int getImageRes() {
        return ImageRes;
    }
}
