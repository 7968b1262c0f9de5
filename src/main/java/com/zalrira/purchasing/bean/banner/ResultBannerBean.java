/*
 * Carries the banner list that Banner/GetBannerList returns inside BaseNetBean. Each entry is one
 * slide with an image address, an optional click target and a title, all filled from the response.
 */
package com.zalrira.purchasing.bean.banner;

import java.util.List;

/**
 * 轮播图列表
 */
public class ResultBannerBean {

    /**
     * The Gson converter fills this from the key of the same name. It stays null when the response
     * omits the key, so check it before iterating.
     */
    private List<BannerListBean> BannerList;

    public List<BannerListBean> getBannerList() {
        return BannerList;
    }

    public void setBannerList(List<BannerListBean> bannerList) {
        BannerList = bannerList;
    }

    public static class BannerListBean {
        //图片地址
        private String Photo;
        //点击跳转地址，可为空
        private String Url;
        private String Title;

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String photo) {
            Photo = photo;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }
    }
}
