/*
 * Retrofit service that fetches banner pages as an Observable of BaseNetBean<ResultBannerBean>.
 */
package com.zalrira.purchasing.retroflt.banner;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.banner.ResultBannerBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 轮播图接口
 */
public interface BannerRtf {

    @GET("Banner/GetBannerList")
    Observable<BaseNetBean<ResultBannerBean>> GetBannerList(@Query("BannerType") int BannerType,
                                                            @Query("DeviceType") String DeviceType,
                                                            @Query("PageIndex") int PageIndex,
                                                            @Query("PageSize") int PageSize);
}
