/*
 * Retrofit service with one GET call that fetches a member's external account info for a UserCode,
 * wrapped in BaseNetBean.
 */
package com.zalrira.purchasing.retroflt.account;

import com.zalrira.purchasing.base.BaseNetBean;
import com.zalrira.purchasing.bean.login.ResultExternalBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 对外账号信息
 */
public interface GetExternalRtf {

    @GET("Member/GetExternalInfo")
    Observable<BaseNetBean<ResultExternalBean>> GetExternalInfo(@Query("UserCode") String UserCode);
}
